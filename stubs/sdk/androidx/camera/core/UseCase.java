// Stand-in for the pre-1.0 CameraX use case base class (androidx.camera.core.UseCase). That API is
// not served (only camera-core 1.5/1.6 are) and a camera needs a device; see CameraX. Preview and
// VideoCapture are use cases that CameraX.bindToLifecycle binds.
package androidx.camera.core;

public abstract class UseCase {

    private boolean bound;

    boolean isBound() {
        return bound;
    }

    void onBind() {
        bound = true;
    }

    void onUnbind() {
        bound = false;
    }
}
