/*
 * Declares a listener told when samples are added, with a started flag.
 */
package app.jalderix.buffer;

public interface SampleObservable {
    
    public interface SamplesAddedListener {
        public void onSamplesAdded(boolean hasStarted);
    }
}
