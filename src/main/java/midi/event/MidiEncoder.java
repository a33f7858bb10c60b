package midi.event;

import java.io.ByteArrayOutputStream;

/**
 * Abstract helper class that encodes the various standards MIDI messages into its default byte
 * array format.
 * 
 * It can also suppress (via the setChannelZeroMuted method) note messages on channel 0.
 * 
 */
public abstract class MidiEncoder implements MidiListener {

	/**
	 * Used to build very short sequences (such as channel pressure).
	 */
	private byte[] shortBuffer;

	/**
	 * Used to build the remaining sequences (the lengthier ones).
	 */
	private byte[] longBuffer;

	/**
	 * Affects only noteOn and noteOff. Other messages on channel 0 are still sent.
	 */
	private boolean channelZeroMuted = false;

	public MidiEncoder() {
		new ByteArrayOutputStream();
	}

	/**
	 * Sends a short sequence of bytes.
	 * 
	 * @param status
	 *            the MIDI status byte.
	 * @param value
	 *            the first data byte.
	 */
	private void sendShort(int status, int value) {
		// The buffers are allocated once and reused, so sendBytes receives the same array on every
		// call. A subclass that keeps a message must copy it before the next send.
		if (shortBuffer == null) {
			shortBuffer = new byte[2];
		}
		
		shortBuffer[0] = (byte) status;
		shortBuffer[1] = (byte) value;
		sendBytes(shortBuffer);
	}

	/**
	 * Sends an array of bytes.
	 * 
	 * @param status
	 *            the MIDI status byte.
	 * @param value0
	 *            the first data byte to send after the status.
	 * @param value1
	 *            the second data byte to send after the status.
	 */
	private void sendLong(int status, int value0, int value1) {
		if (longBuffer == null) {
			longBuffer = new byte[3];
		}
		
		longBuffer[0] = (byte) status;
		longBuffer[1] = (byte) value0;
		longBuffer[2] = (byte) value1;
		sendBytes(longBuffer);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setChannelZeroMuted(boolean muted) {
		channelZeroMuted = muted;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void noteOff(int channel, int note, int velocity) {
		if (!(channelZeroMuted && channel == 0)) {
			// channel is ORed into the status byte unmasked, so it must be 0 to 15 to leave the
			// command bits intact.
			sendLong(0x80 | channel, note, velocity);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void noteOn(int channel, int note, int velocity) {
		if (!(channelZeroMuted && channel == 0)) {
			sendLong(0x90 | channel, note, velocity);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void polyAftertouch(int channel, int note, int velocity) {
		sendLong(0xa0 | channel, note, velocity);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void controlChange(int channel, int function, int value) {
		sendLong(0xb0 | channel, function, value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void programChange(int channel, int instrument) {
		sendShort(0xc0 | channel, instrument);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void channelPressure(int channel, int velocity) {
		sendShort(0xd0 | channel, velocity);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void pitchBend(int channel, int value) {
		// Splits a 14-bit value low 7 bits first, so 8192 becomes 0x00 then 0x40. Bits above the
		// fourteenth are dropped.
		sendLong(0xe0 | channel, value & 0x7f, (value >> 7) & 0x7f);
	}

	/**
	 * Allows subclasses to collect completed MIDI byte sequences.
	 * 
	 * @param msg
	 *            containing the needed MIDI data.
	 */
	protected abstract void sendBytes(byte[] msg);
}
