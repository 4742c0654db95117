package com.zenratec.util.connection;

/**
 * This class is used to set up some options used for all connection. This
 * class must be initialized like a singleton
 */
public class UrlOption {

    /**
     * this class is a singleton.
     */
    private static UrlOption INSTANCE = null;
    private final Url.UrlType defaultType;
    private final boolean urlTypeCouldBeManuallyChanged;
    private final UrlRoot[] mUrlRoot;
    private final UrlRoot[] mUrlRootMultimedia;

    public static UrlOption initInstance(Url.UrlType defaultType, boolean isUrlTypeChangeable,
                                         UrlRoot[] urlRoot) {
        // Later calls ignore their arguments and return the first instance.
        if (INSTANCE == null) {
            // This overload leaves the multimedia roots null.
            INSTANCE = new UrlOption(defaultType, isUrlTypeChangeable, urlRoot, null);
        }
        return INSTANCE;

    }

    public static UrlOption initInstance(Url.UrlType defaultType, boolean isUrlTypeChangeable,
                                         UrlRoot[] urlRootCReference, UrlRoot[] mUrlRootMultimedia) {

        if (INSTANCE == null) {
            INSTANCE = new UrlOption(defaultType, isUrlTypeChangeable, urlRootCReference, mUrlRootMultimedia);
        }
        return INSTANCE;
    }
    /**
     * We could use only this method to access to the unique instance.
     *
     * @return UrlOption.
     */
    public static UrlOption getInstance() {
        // Url constructors call this, so no Url can be built before initialization.
        if (INSTANCE == null) {
            throw new IllegalArgumentException(
                    "You must initialize this object using @initInstance when your application starts");
        }
        return INSTANCE;
    }
    
    /**
     * Use {@link #initInstance} to create the unique instance.
     *
     * @param defaultType                     the {@link Url.UrlType} used by default.
     * @param urlTypeCouldBeManuallyChanged   whether a {@link Url} may change its type
     * @param mUrlRoot                        the url roots
     * @param mUrlRootMultimedia              the multimedia url roots
     */
    protected UrlOption(Url.UrlType defaultType,
                        boolean urlTypeCouldBeManuallyChanged, UrlRoot[] mUrlRoot,
                        UrlRoot[] mUrlRootMultimedia) {
        super();
        this.defaultType = defaultType;
        this.urlTypeCouldBeManuallyChanged = urlTypeCouldBeManuallyChanged;
        this.mUrlRoot = mUrlRoot;
        this.mUrlRootMultimedia = mUrlRootMultimedia;
    }

    /**
     * @return the default UrlType.
     */
    public Url.UrlType getUrlDefaultType() {
        return defaultType;
    }


    /**
     * Read by Url.setUrlType; when false, a Url keeps the default type.
     */
    public boolean urlTypeCouldBeManuallyChanged() {
        return urlTypeCouldBeManuallyChanged;
    }

    /**
     * Returns the array itself; every Url built with no arguments shares it.
     */
    public UrlRoot[] getUrlRoot() {
        return mUrlRoot;
    }

    public UrlRoot[] getUrlRootMultimedia() {
        return mUrlRootMultimedia;
    }
}
