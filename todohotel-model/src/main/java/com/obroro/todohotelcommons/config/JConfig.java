package com.obroro.todohotelcommons.config;

import com.obroro.todohotelcommons.util.JFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Configurações específicas do sistema.
 */
public class JConfig {

    /**
     * Database name
     */
    public static final String DATABASE_NAME = "todohotel";
    /**
     * Encoding padrão do sistema
     */
    public static final String STD_ENCODING = "UTF-8";
    /**
     * Algoritmo padrão de criptografia utilizado.
     */
    public static final String STD_ALGORITHM_CRYPT = "SHA-256";
    /**
     * Chave privada da aplicação.
     */
    public static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";
    /**
     * Contexto da API
     */
    public static final String API_CONTEXT = "/todohotel/api/v1";
    /**
     * Contexto da aplicação Web
     */
    public static final String WEB_CONTEXT = "/todohotelweb";
    /**
     * Chave para integração do FCM (Firebase Cloud Messaging) CAMAREIRA
     */
    public static final String FIREBASE_SERVER_KEY_CAMAREIRA = "YOUR_FCM_SERVER_KEY_CAMAREIRA";
    /**
     * Chave para integração do FCM (Firebase Cloud Messaging) GOVERNANTA
     */
    public static final String FIREBASE_SERVER_KEY_GOVERNANTA = "YOUR_FCM_SERVER_KEY_GOVERNANTA";
    /**
     * URL da firebase cloud messaging api para envio do notificações push.
     */
    public static final String FIREBASE_FCM_URL = "https://fcm.googleapis.com/fcm/send";
    /**
     * Chave para intregração com o GuestCenter (para solicitar e enviar dados).
     */
    public static final String GUEST_CENTER_AUTHORIZATION_KEY = "YOUR_GUEST_CENTER_AUTHORIZATION_KEY";
    /**
     * Diretório home da máquina.
     */
    public static final String HOME_DIR = System.getProperty("user.home");
    /**
     * Diretório de configurações da aplicação.
     */
    private static final String APP_CONF_DIR = System.getProperty("user.home")
            + "/.obroro/todo-hotel";

    /**
     * Diretório de logs da API.
     */
    private static final String API_LOGS_DIR = APP_CONF_DIR + "/logs";

    /**
     * Diretório de configurações de logs para jetty.
     */
    private static final String JETTY_LOGS_DIR = APP_CONF_DIR
            + "/jetty-logs";

    /**
     * Diretório de logs da aplicação Web.
     */
    private static final String WEB_LOGS_DIR = APP_CONF_DIR
            + "/web-logs";

    /**
     * Diretório de uploads da aplicação.
     */
    private final String uploadsPath = HOME_DIR + "/todohotel-uploads";

    private final String profilePicturesPath = uploadsPath + "/profile-pictures";

    private final String maintenanceTicketsPath = uploadsPath + "/maintenance-tickets";

    private final String tempDirPath = uploadsPath + "/temp";

    /**
     * The permission and certificate directories live under APP_CONF_DIR, not under the uploads
     * tree.
     */
    private final String permissionPath = APP_CONF_DIR + "/permission";

    private final String certificatePath = APP_CONF_DIR + "/certificate";

    /**
     * Versão do projeto
     */
    private String projectVersion;

    private int apiVersion;

    /**
     * The one shared instance, built on the first getInstance call.
     */
    private static JConfig instance;

    /**
     * Directories are created before the version resource is read.
     */
    private JConfig() {
        this.initDirs();
        this.loadProjectVersion();
    }

    /**
     * The first call does the directory creation and version loading; later calls return the same
     * object.
     */
    public static JConfig getInstance() {
        if (instance == null) {
            instance = new JConfig();
        }
        return instance;
    }

    /**
     * Cria diretórios se não existem.
     */
    private void initDirs() {
        // The uploads directory is created before its subdirectories.
        JFileUtils.createDirectoryIfNotExists(this.uploadsPath);
        JFileUtils.createDirectoryIfNotExists(this.profilePicturesPath);
        JFileUtils.createDirectoryIfNotExists(this.maintenanceTicketsPath);
        JFileUtils.createDirectoryIfNotExists(this.tempDirPath);
        JFileUtils.createDirectoryIfNotExists(this.permissionPath);
        JFileUtils.createDirectoryIfNotExists(this.certificatePath);
        JFileUtils.createDirectoryIfNotExists(APP_CONF_DIR);
        JFileUtils.createDirectoryIfNotExists(getApiLogsDir());
    }

    /**
     * Retorna diretório de imagens de chamados de manutenção.
     *
     * @return Diretório de chamados de manutenção.
     */
    public String getMaintenanceTicketsPath() {
        // The trailing slash lets callers append a file name directly, e.g.
        // ".../maintenance-tickets/" + "photo.jpg".
        return this.maintenanceTicketsPath + "/";
    }

    /**
     * Retorna o caminho absoluto do diretório de uploads. Ao fazer upload de um
     * arquivo, o seu caminho deve depender deste.
     *
     * @return caminho absoluto do diretório de uploads.
     */
    public String getUploadsPath() {
        return this.uploadsPath + "/";
    }

    public String getProfilePicturesPath() {
        return this.profilePicturesPath + "/";
    }

    public String getPermissionPath() {
        return this.permissionPath + "/";
    }

    public String getCertificatePath() {
        return this.certificatePath + "/";
    }

    public String getTempDirPath() {
        // Unlike the other path getters, this returns no trailing slash, so callers must add the
        // separator themselves.
        return this.tempDirPath;
    }

    /**
     * Load configuration properties.
     *
     * @param inputStream InputStream contendo o arquivo de propriedades.
     * @return Properties instanciado com valores carregados.
     * @throws IOException Caso ocorra falha ao ler o InputStream fornecido.
     */
    private Properties loadProperties(InputStream inputStream)
            throws IOException {
        Properties properties = new Properties();
        properties.load(inputStream);
        return properties;
    }

    /**
     * Retorna o diretório de configurações da aplicação.
     *
     * @return String
     */
    public String getAppConfDir() {
        return APP_CONF_DIR;
    }

    /**
     * Load project version
     */
    private void loadProjectVersion() {
        try (InputStream resourceStream = getClass()
                .getClassLoader()
                .getResourceAsStream("application-todo.properties")) {
            // application.apiversion is parsed by loadMavenProperties, and api.version is read
            // from that result.
            Properties props = this.loadProperties(resourceStream);
            Map<String, String> mavenProperties = this.loadMavenProperties(props);
            // Only IOException is handled by this method. A non-numeric or absent api.version, or
            // a missing resource stream, raises an exception that leaves the constructor.
            this.apiVersion = Integer.valueOf(mavenProperties.get("api.version"));
            this.projectVersion = props.getProperty("application.version") + "."
                    + props.getProperty("application.buildnumber");
        } catch (IOException ex) {
            // On a read failure the version shows this placeholder and apiVersion keeps its
            // default of 0.
            this.projectVersion = "?.?.?.?";
        }
    }

    /**
     * Retorna a versão deste sistema
     *
     * @return Versão do sistema
     */
    public String getProjectVersion() {
        return this.projectVersion;
    }

    /**
     * Retorna o caminho do diretório utilizado para gravar logs do sistema.
     *
     * @return Caminho do diretório para gravar os logs do sistema.
     */
    public static String getApiLogsDir() {
        return API_LOGS_DIR;
    }

    /**
     * Retorna o caminho do diretório utilizado para gravar logs da aplicação Web
     *
     * @return Caminho do diretório utilizado para gravar logs da aplicação Web
     */
    public static String getWebLogsDir() {
        return WEB_LOGS_DIR;
    }

    /**
     * Retorna o caminho do diretório utilizado para gravar logs do jetty
     *
     * @return Caminho do diretório utilizado para gravar logs do jetty
     */
    public static String getJettyLogsDir() {
        return JETTY_LOGS_DIR;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    /**
     * Extrair MavenProperties
     *
     * @param properties Properties properties.
     * @return MavenProperties.
     */
    private Map<String, String> loadMavenProperties(Properties properties) {
        // The value is expected in the form "{key=value, key=value}". The first character and
        // everything from the first "}" onward are dropped. For example, "{api.version=2, x=y}"
        // yields api.version→"2" and x→"y".
        String strAppProps = (String) properties.get("application.apiversion");

        System.out.println("PROPERTIES AQUI: " + strAppProps);

        int closingBrace = strAppProps.indexOf("}");
        strAppProps = strAppProps.substring(1, closingBrace);

        Map<String, String> appProperties = new HashMap<>();
        // Entries are separated by any run of commas or whitespace.
        String[] appProps = strAppProps.split("[\\s,]+");
        for (String appProp : appProps) {
            String[] keyValue = appProp.split("=");
            // Entries without "=" are skipped. For "a=b=c", only "b" is kept as the value.
            if (keyValue != null && keyValue.length > 1) {
                appProperties.put(keyValue[0], keyValue[1]);
            }
        }

        return appProperties;
    }

}
