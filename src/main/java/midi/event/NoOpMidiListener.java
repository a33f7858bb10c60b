package midi.event;

/**
 * Does nothing (avoiding null checks).
 */
public class NoOpMidiListener implements MidiListener {

    /**
     * Do nothing.
     */
    @Override
    public void channelPressure(int arg0, int arg1) {
    }

    /**
     * Do nothing.
     */
    @Override
    public void controlChange(int arg0, int arg1, int arg2) {
    }

    /**
     * Do nothing.
     */
    @Override
    public void noteOff(int arg0, int arg1, int arg2) {
    }

    /**
     * Do nothing.
     */
    @Override
    public void noteOn(int arg0, int arg1, int arg2) {
    }

    /**
     * Do nothing.
     */
    @Override
    public void pitchBend(int arg0, int arg1) {
    }

    /**
     * Do nothing.
     */
    @Override
    public void polyAftertouch(int arg0, int arg1, int arg2) {
    }

    /**
     * Do nothing.
     */
    @Override
    public void programChange(int arg0, int arg1) {
    }

    /**
     * Do nothing.
     */
    @Override
    public void setChannelZeroMuted(boolean arg0) {
    }

}
