package co.garvalor.app.android.push;

/**
 * Told the cloud messaging token each time it is stored (GarvalorHelper.setGCMRegistrationListener).
 */
public interface GCMRegistrationListener {
    void onGCMRegistration(String token);
}
