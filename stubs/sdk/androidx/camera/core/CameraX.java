// Stand-in for the pre-1.0 CameraX entry point (androidx.camera.core.CameraX). That API is not
// served (only camera-core 1.5/1.6, a different API, are) and a camera needs a device. Binding
// here ties use cases to a lifecycle: a bound Preview is given an output surface (no frames ever
// arrive on it) and a bound VideoCapture can record; all are unbound when the owner is destroyed.
package androidx.camera.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class CameraX {

    public enum LensFacing {FRONT, BACK}

    private CameraX() {
    }

    public static void bindToLifecycle(LifecycleOwner owner, final UseCase... useCases) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
        for (UseCase u : useCases) u.onBind();
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    for (UseCase u : useCases) u.onUnbind();
                }
            }
        });
    }
}
