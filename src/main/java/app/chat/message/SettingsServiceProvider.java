/*
 * Lazy factory for the settings screen's network services. Each call builds a Retrofit service
 * from the activity-based client, with the interface chosen by the id set at construction.
 */
package app.chat.message;

import app.network.ApiClient;
import app.network.C2CChatApi;
import app.network.CallApi;
import com.solvifen.app.feature.main.c2c.C2CChatSettingsActivity;
import kotlin.jvm.functions.Function0;

/**
 * Creates the chat API service (id 0) or the call API service for the chat settings screen.
 */
public final class SettingsServiceProvider implements Function0<Object> {
    public final int id;
    public final C2CChatSettingsActivity activity;

    public SettingsServiceProvider(C2CChatSettingsActivity c2CChatSettingsActivity, int i) {
        this.id = i;
        this.activity = c2CChatSettingsActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                // Nothing is cached here, so every invoke calls create again. Any id other than 0
                // yields the call API.
                return ApiClient.retrofit(this.activity).create(C2CChatApi.class);
            default:
                return ApiClient.retrofit(this.activity).create(CallApi.class);
        }
    }
}
