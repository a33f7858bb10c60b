package midi.event;

/**
 * Receives decoded MIDI channel messages.
 */
public interface MidiListener {

	/**
	 * Sets whether or not channel zero notes are muted.
	 * 
	 * @param muteChannelZero
	 *            if true, channel zero is muted.
	 */
	public abstract void setChannelZeroMuted(boolean muteChannelZero);

	/**
	 * Called when a note off command is received.
	 * 
	 * @param instrument
	 *            which is an integer representing which instrument is being used as part of a
	 *            general MIDI configuration of 16 instruments (numbered 0 - 15).
	 * @param pitch
	 *            value from 0 to 127 (middle C is 60).
	 * @param velocity
	 *            0 to 127.
	 */
	public abstract void noteOff(int instrument, int pitch, int velocity);

	/**
	 * Called when a note on command is received.
	 * 
	 * @param instrument
	 *            which is an integer representing which instrument is being used as part of a
	 *            general MIDI configuration of 16 instruments (numbered 0 - 15).
	 * @param pitch
	 *            value from 0 to 127 (middle C is 60).
	 * @param velocity
	 *            0 to 127.
	 */
	public abstract void noteOn(int instrument, int pitch, int velocity);

	/**
	 * Called when a polyphonic aftertouch command is received.
	 * 
	 * @param instrument
	 *            which is an integer representing which instrument is being used as part of a
	 *            general MIDI configuration of 16 instruments (numbered 0 - 15).
	 * @param pitch
	 *            value from 0 to 127 (middle C is 60).
	 * @param pressure
	 *            0 to 127.
	 */
	public abstract void polyAftertouch(int instrument, int pitch, int pressure);

	/**
	 * Called when a channel pressure command is received.
	 * 
	 * @param instrument
	 *            which is an integer representing which instrument is being used as part of a
	 *            general MIDI configuration of 16 instruments (numbered 0 - 15).
	 * @param velocity
	 *            0 to 127.
	 */
	public abstract void channelPressure(int instrument, int velocity);

	/**
	 * Called when a control change command is received.
	 * 
	 * @param instrument
	 *            which is an integer representing which instrument is being used as part of a
	 *            general MIDI configuration of 16 instruments (numbered 0 - 15).
	 * @param function
	 *            the controller number to adjust (0-119).
	 * @param value
	 *            the value to set.
	 */
	public abstract void controlChange(int instrument, int function, int value);

	/**
	 * Called when a program change command is received.
	 * 
	 * @param instrument
	 *            which is an integer representing which instrument is being used as part of a
	 *            general MIDI configuration of 16 instruments (numbered 0 - 15).
	 * @param program
	 *            the instrument number to use.
	 */
	public abstract void programChange(int instrument, int program);

	/**
	 * Called when a pitch bend command is received.
	 * 
	 * @param instrument
	 *            which is an integer representing which instrument is being used as part of a
	 *            general MIDI configuration of 16 instruments (numbered 0 - 15).
	 * @param value
	 *            the value to use for the pitch bend command.
	 */
	public abstract void pitchBend(int instrument, int value);

}
