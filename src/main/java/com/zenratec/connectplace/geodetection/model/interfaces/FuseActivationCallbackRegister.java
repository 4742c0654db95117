package com.zenratec.connectplace.geodetection.model.interfaces;

/**
 * Lets the engine hand fuse activations to a single registered callback.
 */
public interface FuseActivationCallbackRegister {
    /**
     * Used to register the FuseActivationCallback in Geodetection engine,
     * When the FuseActivation is activates this callback will be notified
     *
     * @param fuseActivationCallback
     */
    void registerFuseActivationCallback(FuseActivationCallback fuseActivationCallback);

}
