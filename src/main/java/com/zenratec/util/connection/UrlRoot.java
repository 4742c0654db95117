package com.zenratec.util.connection;

/**
 * One root of a {@link Url}, with the GET parameters this root drops and those it writes as path
 * segments.
 */
public class UrlRoot {

    private final String rootUrl;
    private final String[] parametersIgnore;
    private final String[] parametersRewrite;

    public UrlRoot(String rootUrl) {
        this(rootUrl, new String[]{}, new String[]{});
    }

    public UrlRoot(String rootUrl, String[] parametersIgnore, String[] parametersRewrite) {
        this.rootUrl = rootUrl;
        this.parametersIgnore = parametersIgnore;
        this.parametersRewrite = parametersRewrite;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public String[] getParametersIgnore() {
        return parametersIgnore;
    }

    public String[] getParametersRewrite() {
        return parametersRewrite;
    }
}
