/*
 * Holds configuration that arrives as key/text rows. addSettings loads JProperty rows into an
 * EnumMap keyed by EPropertyKey, and each getter reads one key. A getter returns the raw text, a
 * boolean through flag, or an EPMS parsed from the text. Before addSettings runs, text getters
 * return null, flags return false, and getFcmUrl returns the JConfig default.
 */
package com.obroro.todohotelcommons.model.property;

import com.obroro.todohotelcommons.config.JConfig;
import com.obroro.todohotelcommons.model.enums.EPMS;
import com.obroro.todohotelcommons.model.enums.EPropertyKey;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Configurações lidas da tabela property. Um indicador ausente vale false.
 */
public class JProperties {

    private final Map<EPropertyKey, String> settings = new EnumMap<>(EPropertyKey.class);

    public void addSettings(List<JProperty> properties) {
        // A later row with the same key overwrites the earlier one. EnumMap rejects a null key
        // with NullPointerException.
        for (JProperty property : properties) {
            settings.put(property.getProperty(), property.getValue());
        }
    }

    public boolean hasGuestCenterIntegration() {
        return flag(EPropertyKey.GUEST_CENTER_INTEGRATION);
    }

    public String getGuestCenterApiUrl() {
        return settings.get(EPropertyKey.GUEST_CENTER_API_URL);
    }

    /**
     * O PMS é gravado pelo seu valor inteiro; ausente dá null.
     */
    public EPMS getPms() {
        String value = settings.get(EPropertyKey.PMS);
        // Integer.parseInt throws NumberFormatException for non-numeric text. For example, "2"
        // gives MICROS, while "5" makes EPMS.valueOf return null.
        return value == null ? null : EPMS.valueOf(Integer.parseInt(value));
    }

    public boolean isTodoBotActive() {
        return flag(EPropertyKey.TODO_BOT_ACTIVE);
    }

    public String getTodoBotHost() {
        return settings.get(EPropertyKey.TODO_BOT_URL);
    }

    /**
     * URL do envio de push (FCM); ausente dá a de JConfig.
     */
    public String getFcmUrl() {
        // The default applies only when no row for FCM_URL was added. A row holding a null value
        // still yields null.
        return settings.getOrDefault(EPropertyKey.FCM_URL, JConfig.FIREBASE_FCM_URL);
    }

    public boolean isRemoteBackupEnabled() {
        return flag(EPropertyKey.REMOTE_BACKUP_ENABLED);
    }

    public String getBackupType() {
        return settings.get(EPropertyKey.BACKUP_TYPE);
    }

    public String getBackupServerHost() {
        return settings.get(EPropertyKey.BACKUP_SERVER_HOST);
    }

    public String getBackupServerPort() {
        return settings.get(EPropertyKey.BACKUP_SERVER_PORT);
    }

    public String getBackupServerUser() {
        return settings.get(EPropertyKey.BACKUP_SERVER_USER);
    }

    public String getBackupServerPassword() {
        return settings.get(EPropertyKey.BACKUP_SERVER_PASSWORD);
    }

    public String getBackupServerPath() {
        return settings.get(EPropertyKey.BACKUP_SERVER_PATH);
    }

    private boolean flag(EPropertyKey key) {
        // parseBoolean is true only for "true" in any letter case. A missing key, "1" or "yes" all
        // give false.
        return Boolean.parseBoolean(settings.get(key));
    }
}
