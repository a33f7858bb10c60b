/*
 * Fans each MIDI listener call out to a fixed target and then, if one is set, to a second
 * listener, passing the arguments unchanged. The target is fixed in the constructor, while the
 * second listener can be swapped or cleared at any time through setNext. Because the second
 * listener can itself be a MidiEventForwarder, several listeners can be chained. The channel-zero
 * mute setting is forwarded the same way as note and controller events.
 */
package midi.event;

/**
 * Forwards events to a target listener and optionally to a second listener.
 */
public class MidiEventForwarder implements MidiListener {

    /**
     * Always called first, so it sees each event before next does.
     */
    private final MidiListener target;

    /**
     * Null means events stop at target. The field is read on every call, so a change made through
     * setNext applies from the next event.
     */
    private MidiListener next;

    /**
     * Creates a MidiEventForwarder instance.
     * 
     * @param target
     *            the listener that always receives the events.
     */
    public MidiEventForwarder(MidiListener target) {
        this.target = target;
    }

    /** {@inheritDoc} */
    @Override
    public void polyAftertouch(int arg0, int arg1, int arg2) {
        target.polyAftertouch(arg0, arg1, arg2);
        // If target throws, next is skipped, because the two calls run in sequence with no catch.
        if (next != null) {
            next.polyAftertouch(arg0, arg1, arg2);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void programChange(int arg0, int arg1) {
        target.programChange(arg0, arg1);
        if (next != null) {
            next.programChange(arg0, arg1);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setChannelZeroMuted(boolean arg0) {
        target.setChannelZeroMuted(arg0);
        if (next != null) {
            next.setChannelZeroMuted(arg0);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void noteOff(int arg0, int arg1, int arg2) {
        target.noteOff(arg0, arg1, arg2);
        if (next != null) {
            next.noteOff(arg0, arg1, arg2);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void noteOn(int arg0, int arg1, int arg2) {
        target.noteOn(arg0, arg1, arg2);
        if (next != null) {
            next.noteOn(arg0, arg1, arg2);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void channelPressure(int arg0, int arg1) {
        target.channelPressure(arg0, arg1);
        if (next != null) {
            next.channelPressure(arg0, arg1);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void controlChange(int arg0, int arg1, int arg2) {
        target.controlChange(arg0, arg1, arg2);
        if (next != null) {
            next.controlChange(arg0, arg1, arg2);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void pitchBend(int arg0, int arg1) {
        target.pitchBend(arg0, arg1);
        if (next != null) {
            next.pitchBend(arg0, arg1);
        }
    }

    /**
     * Sets the next.
     * 
     * @param next
     *            the next to set
     */
    public void setNext(MidiListener next) {
        // Replaces any earlier listener rather than adding another one; passing null stops the
        // forwarding.
        this.next = next;
    }
}
