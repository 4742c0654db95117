/*
 * Builds two parallel tables of server roots. In root, each entry carries a TokenLogin for token
 * requests; rootMultimedia holds the same seven root strings in the same order, without one. Every
 * root and every TokenLogin value is stored as Base64 text: UrlAdtag decodes the root in
 * getUrlRootPath and the credentials in addTokenLogin when a request is built.
 */
package com.zenratec.adtag.url;

import com.zenratec.util.connection.UrlRoot;

/**
 * Builder for the rest url commands
 * 
 */
public class AdtagUrlBuilder {

    public AdtagUrlBuilder() {
        // The arguments are login, password and uri, each kept encoded; several entries share one
        // uri string, and two share a login.
        TokenLogin tokenLogin0 = new TokenLogin("MTE1OTU5NTM0MTQ=",
                "kzFlPcX+/7B0nXERkNK32cWxglj8ESgMta7DFCl5hPgaTcbCo+xeILQkFcQBgNcL",
                "aHR0cDovL2xvY2FsaG9zdDo5MDAwL2xvZ2luLw==");
        TokenLogin tokenLogin1 = new TokenLogin("NjIxOTUyMDE0NDg=",
                "Z5Il3ihf4hOHsl8kqgEIkIRTcw5Ac3r3Y0kNMRAYWPOc+nIDKGaO7Q8i7TBmf9NM",
                "aHA7tNrdM6slN4FuwP8mlLg4QNcgG3TsaoOdfzHpyK2stOnuQ6Xv");
        TokenLogin tokenLogin2 = new TokenLogin("MjQ5NTkxNDQ4Ng==",
                "0QjPw9ePZYtU6CUzd96+i4qT/piWdfOS9oBiJeDSkM+W5PMcqFnRJamxQS0kaKXv",
                "aHA7tNrdM6slN4FuwP8mlLg4QNcgG3TsaoOdfzHpyK2stOnuQ6Xv");
        TokenLogin tokenLogin3 = new TokenLogin("MTQ0ODYyNDk1OQ==",
                "drR1scrYDV1kxqq7SAcZL6svENlN7wI03b+bd5EG0wT+5X5QW7f3AT3dG1ju3t0o",
                "aHA7tNrdM6slN4FuwP8mlLg4QNcgG3TsaoOdfzHpyK2stOnuQ6Xv");
        TokenLogin tokenLogin4 = new TokenLogin("eDFsdTlrMDg5bTM=",
                "TZOa01+uvH2aXVMuPOo5mrS6jqLFqeevZvCsgMf1oR75Bw68f8N/Ve9/GqmS8QWM",
                "aHR0cDovL2xvY2FsaG9zdDo5MDAwL2xvZ2lu");
        TokenLogin tokenLogin5 = new TokenLogin("MzMzZWU0YjA5YTM=",
                "SLQeT+8PNtmrdlqbPHGA2/nkoTvkv7AjRHsD84MsdEHnLgq9ZLXcVAgUvQm49Jx5",
                "aHR0cHM6Ly93d3cuYWR0YWcuZnI=");
        TokenLogin tokenLogin6 = new TokenLogin("MjQ5NTkxNDQ4Ng==",
                "afWZV2ZoKaV0tQwSQcmpE89ymqgD9G8K081O3jlMzGbMEemAyd27dk9kImqVAYiu",
                "aHA7tNrdM6slN4FuwP8mlLg4QNcgG3TsaoOdfzHpyK2stOnuQ6Xv");

        // Entry i pairs root string i with tokenLogin i, so reordering either list changes which
        // credentials go to which server.
        UrlRoot[] root = new UrlRoot[] {
                new UrlRootAdtag("aHR0cDovLzE5Mi4xNjguMi40ODo5MDgw", tokenLogin0),
                new UrlRootAdtag("aHR0cHM6Ly9tLWRlbW8uYWR0YWcuZXU=", tokenLogin1),
                new UrlRootAdtag("aHR0cHM6Ly9tLWRldi5hZHRhZy5ldQ==", tokenLogin2),
                new UrlRootAdtag("aHR0cHM6Ly9tLWl0Zy5hZHRhZy5ldQ==", tokenLogin3),
                new UrlRootAdtag("aHR0cHM6Ly9tLXByZXByb2QuYWR0YWcuZXU=", tokenLogin4),
                new UrlRootAdtag("aHR0cHM6Ly9tLmFkdGFnLmV1", tokenLogin5),
                new UrlRootAdtag("aHR0cHM6Ly9tLmFkdGFnLm5ldHdvcms=", tokenLogin6) };

        // Assigned straight to the field. Keep its order matching root, since entry i in both
        // arrays holds the same string.
        rootMultimedia = new UrlRoot[] {
                new UrlRootAdtag("aHR0cDovLzE5Mi4xNjguMi40ODo5MDgw"),
                new UrlRootAdtag("aHR0cHM6Ly9tLWRlbW8uYWR0YWcuZXU="),
                new UrlRootAdtag("aHR0cHM6Ly9tLWRldi5hZHRhZy5ldQ=="),
                new UrlRootAdtag("aHR0cHM6Ly9tLWl0Zy5hZHRhZy5ldQ=="),
                new UrlRootAdtag("aHR0cHM6Ly9tLXByZXByb2QuYWR0YWcuZXU="),
                new UrlRootAdtag("aHR0cHM6Ly9tLmFkdGFnLmV1"),
                new UrlRootAdtag("aHR0cHM6Ly9tLmFkdGFnLm5ldHdvcms=") };

        this.root = root;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes what every later
     * caller gets.
     */
    public UrlRoot[] getRoot() {
        return this.root;
    }

    public UrlRoot[] getRootMultimedia() {
        return this.rootMultimedia;
    }

    private UrlRoot[] root;
    private UrlRoot[] rootMultimedia;

}
