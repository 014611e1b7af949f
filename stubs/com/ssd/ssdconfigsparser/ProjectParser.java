// Stand-in for the maker's shared SDK (not available): reads the project config asset
// project_config.json once; each getter throws JSONException when its key is missing.
package com.ssd.ssdconfigsparser;

import android.content.Context;

import com.ssd.utils.AssetsUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class ProjectParser {
    private static final String CONFIG_FILE = "project_config.json";
    private static volatile ProjectParser instance;

    private final JSONObject config;

    private ProjectParser(JSONObject config) {
        this.config = config;
    }

    // A failed read is not cached, so a later call tries again.
    public static ProjectParser getInstance(Context context) throws IOException, JSONException {
        if (instance == null) {
            if (context == null) {
                throw new IOException("no context to read " + CONFIG_FILE);
            }
            synchronized (ProjectParser.class) {
                if (instance == null) {
                    instance = new ProjectParser(new JSONObject(AssetsUtils.getAllFileData(context, CONFIG_FILE)));
                }
            }
        }
        return instance;
    }

    public boolean getCrossAd() throws JSONException {
        return config.getBoolean("cross_ad");
    }

    public String getVerticalBannerPosition() throws JSONException {
        return config.getString("banner_vertical_position");
    }

    public String getHorizontalBannerPosition() throws JSONException {
        return config.getString("banner_horizontal_position");
    }

    public boolean getDisableAutoInterstitial() throws JSONException {
        return config.getBoolean("disable_auto_interstitial");
    }
}
