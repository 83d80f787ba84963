package de.lorrotec.base.http;

import de.lorrotec.base.BuildConfig;

/**
 * The shop server that the app talks to, for the current country and language. Preview builds may switch to another
 * server at run time ({@link #update}): one of the presets below or a host typed in by hand.
 */
public class Endpoints {

    public static final String PROD_SERVER_URL = "https://www.shop-example.com";
    public static final String QA_SERVER_URL = "https://qa.shop-example.com";
    public static final String PRV_SERVER_URL = "https://prv.shop-example.com";
    public static final String STA_SERVER_URL = "https://sta.shop-example.com";
    public static final String PRV_STA_SERVER_URL = "https://prv-sta.shop-example.com";
    public static final String DEV_SERVER_URL = "https://dev.shop-example.com";

    public static final String SOCIAL_WALL_PRODUCTION_HOST = "https://socialwall.shop-example.com";
    public static final String SOCIAL_WALL_REVIEW_HOST = "https://socialwall-review.shop-example.com";

    // The build flavour: the constant of the flavour that this build was made as holds "production".
    public static final String BUILD_PRODUCTION = BuildConfig.IS_PREVIEW ? "" : "production";
    public static final String BUILD_QA = BuildConfig.IS_PREVIEW ? "production" : "";
    public static final String BUILD_PREV_STA = BUILD_QA;

    private static final String[] NON_PRODUCTION_SERVER_URLS = {
            QA_SERVER_URL, PRV_SERVER_URL, STA_SERVER_URL, PRV_STA_SERVER_URL, DEV_SERVER_URL
    };
    private static final String LOGO_PATH = "/esapp/logo/es/logo-es_red_horizontal.svg";

    private String serverUrl;
    private String dataUrl;
    private String logoUrl;
    private String socialWallUrl;
    private boolean updated;
    private boolean manual;

    /**
     * @param serverUrl the server with the country, e.g. "https://host/de"
     * @param dataUrl   the server URL with the language, e.g. "https://host/de/de"
     */
    public Endpoints(String language, String territory, String serverUrl, String dataUrl, String logoUrl) {
        this.serverUrl = serverUrl;
        this.dataUrl = dataUrl;
        this.logoUrl = logoUrl;
    }

    /**
     * Switches to another server: url is its origin, without country and language.
     */
    public void update(String url, String socialWall, String country, String language, boolean manual) {
        serverUrl = url + "/" + country;
        dataUrl = serverUrl + "/" + language;
        logoUrl = serverUrl + LOGO_PATH;
        socialWallUrl = socialWall;
        this.manual = manual;
        updated = true;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getHomeUrl() {
        return dataUrl + "/esapp/menu";
    }

    public String getDefaultLogoUrl() {
        return logoUrl;
    }

    public String getSocialWallUrl() {
        return socialWallUrl;
    }

    public void setSocialWallUrl(String socialWallUrl) {
        this.socialWallUrl = socialWallUrl;
    }

    /**
     * True once a server was chosen with {@link #update}.
     */
    public boolean getUpdated() {
        return updated;
    }

    /**
     * False for a host typed in by hand and for the non-production presets; those servers ask for Basic auth.
     */
    public boolean isProductionUrl() {
        if (manual) {
            return false;
        }
        for (String url : NON_PRODUCTION_SERVER_URLS) {
            if (serverUrl.startsWith(url)) {
                return false;
            }
        }
        return true;
    }
}
