/*
 * Stand-in for the calendar API, the launcher's version endpoint and the SDK's analytics endpoint,
 * which can't be had here: a small server on 127.0.0.1 that does their work on the data of
 * stubs/server-data.json.
 */
package com.talrimex.capp.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;

/**
 * The server stand-in. {@link #start()} starts it once (per class loader, i.e. per Robolectric
 * sandbox) and points the app's settings at it. Calendar API under /api/api/v1/, the version
 * endpoint under /api/application/, both plain HTTP; analytics on HTTPS at /track.
 */
public final class CalendarServer {

    private static final String PACKAGE_NAME = "com.talrimex.capp.cropcalendar";
    private static final String API_PREFIX = "/api/api/v1/";
    private static final String VERSION_PATH = "/api/application/get-version-by-package-name";
    private static final String PASSWORD = "changeit";
    private static final DateTimeFormatter DATETIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private static final String DATA_MEDIA_URL = "https://media.calendar-service.example/";
    private static final String MEDIA_PATH = "/media/";
    private static final byte[] PLACEHOLDER_IMAGE = placeholderImage();

    private static CalendarServer sInstance;

    private final String mMediaUrl;

    private final JsonObject mData;
    /**
     * Every date the server gives is worked out from this day, which is fixed when the server is
     * built. An activity starts on today plus the variation's offsetDays plus the activity's
     * startOffsetDays, at 06:00. It ends on today plus offsetDays plus endOffsetDays, at 18:00.
     * For example, offsets 2 and -5 put the start three days before today. So the data always sits
     * around the run's own dates, not on fixed calendar days.
     */
    private final LocalDate mToday = LocalDate.now();
    private final HttpServer mHttp;
    private final HttpsServer mHttps;
    /**
     * Users, their subscriptions, done, liked and disliked activities and yields live only in
     * these maps. Nothing is written back to server-data.json, so all of it goes with the class
     * loader that holds sInstance, that is with each Robolectric sandbox.
     */
    private final Map<String, User> mUsers = new HashMap<>();
    private final List<String> mAnalyticsEvents = new ArrayList<>();
    private final String mManifestVersion;
    private String mAppVersion;
    private int mNextAppUserId = 1;
    private Answer mNextTrackAnswer;
    private int mNextDetailStages;
    private String mNextRegisterRefusal;

    /**
     * Starts the server unless it runs already, and sets capp.base_url, capp.version_url and
     * capp.analytics_url (and the trust store that trusts its certificate, when none is set).
     * Constants and HttpClient read those properties once, when loaded: StartServerPlugin calls
     * this before each Robolectric test sets up the app.
     */
    public static synchronized CalendarServer start() {
        // Only the first call in a class loader builds the server. Later tests in the same sandbox
        // get the same instance, along with the users and any one-shot answers that earlier tests
        // left behind.
        if (sInstance == null) {
            try {
                sInstance = new CalendarServer();
            } catch (Exception e) {
                throw new IllegalStateException("server stand-in did not start", e);
            }
            String http = "http://127.0.0.1:" + sInstance.mHttp.getAddress().getPort();
            System.setProperty("capp.base_url", http + API_PREFIX);
            System.setProperty("capp.version_url", http + VERSION_PATH + "?package_name=" + PACKAGE_NAME);
            System.setProperty("capp.analytics_url", "https://127.0.0.1:" + sInstance.mHttps.getAddress().getPort() + "/track");
            if (System.getProperty("javax.net.ssl.trustStore") == null) {
                System.setProperty("javax.net.ssl.trustStore", Paths.get("stubs", "stub-truststore.p12").toAbsolutePath().toString());
                System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            }
        }
        return sInstance;
    }

    private CalendarServer() throws Exception {
        // Port 0 makes the system pick a free port on the loopback address, so no request leaves
        // the machine. The URLs set in start are built from the port actually bound.
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The data's media live on this server: their images answer with a placeholder picture.
        mMediaUrl = "http://127.0.0.1:" + mHttp.getAddress().getPort() + MEDIA_PATH;
        mData = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs", "server-data.json")), StandardCharsets.UTF_8)
                .replace(DATA_MEDIA_URL, mMediaUrl)).getAsJsonObject();
        Matcher versionName = Pattern.compile("android:versionName=\"([^\"]+)\"")
                .matcher(new String(Files.readAllBytes(Paths.get("src", "main", "AndroidManifest.xml")), StandardCharsets.UTF_8));
        if (!versionName.find()) {
            throw new IllegalStateException("no versionName in src/main/AndroidManifest.xml");
        }
        mManifestVersion = versionName.group(1);
        mAppVersion = mManifestVersion;

        mHttp.createContext("/", this::handleHttp);
        mHttp.start();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(Paths.get("stubs", "stub-server.p12").toFile())) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        // Conscrypt's TLS: Robolectric puts Conscrypt first among the providers (only after this
        // starts, StartServerPlugin runs earlier), and the JDK's own then fails (its SSL session
        // class does not initialise with Conscrypt in front).
        SSLContext ssl = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        ssl.init(keys.getKeyManagers(), null, null);
        mHttps = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mHttps.setHttpsConfigurator(new HttpsConfigurator(ssl));
        mHttps.createContext("/", this::handleAnalytics);
        mHttps.start();
    }

    // ---- host API ----

    /** The app_version the version endpoint answers; null gives back the manifest's versionName. */
    public synchronized void setAppVersion(String appVersion) {
        mAppVersion = appVersion == null ? mManifestVersion : appVersion;
    }

    /**
     * The next /track request is answered with this code and {"message": message} instead of its
     * own answer, and its event is not stored; later requests are answered as usual.
     */
    public synchronized void answerNextTrack(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        mNextTrackAnswer = new Answer(code, body);
    }

    /**
     * The next calendar detail answered (the user's or the public one) holds only the first count
     * stages of its calendar; later ones hold all.
     */
    public synchronized void answerNextDetailWithStages(int count) {
        mNextDetailStages = count;
    }

    /** The next registration is refused with this message; later ones are answered as usual. */
    public synchronized void refuseNextRegister(String message) {
        mNextRegisterRefusal = message;
    }

    /** The address of a media file of the data (path as under media.calendar-service.example). */
    public String mediaUrl(String path) {
        return mMediaUrl + path;
    }

    /** The bodies of the analytics events received so far, oldest first. */
    public synchronized List<String> analyticsEvents() {
        return new ArrayList<>(mAnalyticsEvents);
    }

    /** The registered user with this global user id, or null. */
    public synchronized User user(String globalUserId) {
        return mUsers.get(globalUserId);
    }

    /** A registered user and what the server keeps for it (guarded by the server's lock). */
    public final class User {
        private final String mAppUserId;
        private final String mGlobalUserId;
        private final String mToken;
        private final Set<Integer> mSubscriptions = new LinkedHashSet<>();
        private final Set<String> mDone = new HashSet<>();
        private final Set<String> mLiked = new HashSet<>();
        private final Map<String, Integer> mDislikeReasons = new HashMap<>();
        private final Map<Integer, String> mYields = new HashMap<>();

        private User(String appUserId, String globalUserId, String token) {
            mAppUserId = appUserId;
            mGlobalUserId = globalUserId;
            mToken = token;
        }

        public String token() {
            return mToken;
        }

        /** The subscribed calendar variation ids, in the order subscribed. */
        public Set<Integer> subscriptions() {
            synchronized (CalendarServer.this) {
                return Collections.unmodifiableSet(new LinkedHashSet<>(mSubscriptions));
            }
        }

        public boolean isDone(int variationId, int activityId) {
            synchronized (CalendarServer.this) {
                return mDone.contains(variationId + "/" + activityId);
            }
        }

        public boolean isLiked(int variationId, int activityId) {
            synchronized (CalendarServer.this) {
                return mLiked.contains(variationId + "/" + activityId);
            }
        }

        /** The reason id of the user's dislike, or null when the activity is not disliked. */
        public Integer dislikeReason(int variationId, int activityId) {
            synchronized (CalendarServer.this) {
                return mDislikeReasons.get(variationId + "/" + activityId);
            }
        }

        /** The yield posted for this variation, or null. */
        public String yield(int variationId) {
            synchronized (CalendarServer.this) {
                return mYields.get(variationId);
            }
        }
    }

    // ---- HTTP ----

    /** An answer that ends the request: an HTTP code and its JSON body. */
    private static final class Answer extends Exception {
        final int code;
        final JsonObject body;

        Answer(int code, JsonObject body) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    private static Answer failure(String message) {
        return failure(200, "failure", message);
    }

    private static Answer failure(int code, String status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("responseMsg", message);
        return new Answer(code, body);
    }

    private static JsonObject success(String message, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.addProperty("responseMsg", message);
        if (data != null) {
            body.add("data", data);
        }
        return body;
    }

    private void handleHttp(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject body;
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            // Every .png or .jpg path under /media/ gets the same launcher picture, sent as
            // image/png even for .jpg. This holds for names the data does not hold too. Other
            // paths under /media/ fall through to the 404 below.
            if (path.startsWith(MEDIA_PATH) && path.matches(".*\\.(png|jpg)$")) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, PLACEHOLDER_IMAGE.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(PLACEHOLDER_IMAGE);
                }
                return;
            }
            synchronized (this) {
                if (path.equals(VERSION_PATH)) {
                    body = version(exchange);
                } else if (path.startsWith(API_PREFIX)) {
                    body = api(exchange, path.substring(API_PREFIX.length()).replaceAll("/$", ""));
                } else {
                    throw failure(404, "failure", "Not found: " + path);
                }
            }
        } catch (Answer answer) {
            code = answer.code;
            body = answer.body;
        } catch (RuntimeException e) {
            code = 500;
            body = failure(500, "failure", "Server error: " + e).body;
        }
        send(exchange, code, body);
    }

    /** The app's own launcher picture stands in for every photo and logo. */
    private static byte[] placeholderImage() {
        try {
            return Files.readAllBytes(Paths.get("src", "main", "res", "drawable", "ic_launcher.png"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        // Volley reads ISO-8859-1 unless the charset is named.
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException, Answer {
        String text;
        try (InputStream in = exchange.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject()) {
                return json.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // answered below
        }
        throw failure("The request body is not a JSON object");
    }

    private JsonObject version(HttpExchange exchange) throws Answer {
        requireMethod(exchange, "GET");
        String query = exchange.getRequestURI().getQuery();
        if (query == null || !query.equals("package_name=" + PACKAGE_NAME)) {
            throw failure("Unknown package: " + query);
        }
        JsonObject app = new JsonObject();
        app.addProperty("app_name", string(mData.getAsJsonObject("version"), "app_name"));
        app.addProperty("app_version", mAppVersion);
        app.addProperty("app_link", string(mData.getAsJsonObject("version"), "app_link"));
        JsonObject body = new JsonObject();
        body.add(PACKAGE_NAME, app);
        return body;
    }

    private static void requireMethod(HttpExchange exchange, String method) throws Answer {
        if (!exchange.getRequestMethod().equals(method)) {
            throw failure(405, "failure", "Method not allowed: " + exchange.getRequestMethod());
        }
    }

    private JsonObject api(HttpExchange exchange, String path) throws IOException, Answer {
        String[] parts = path.split("/");
        if (path.equals("register")) {
            requireMethod(exchange, "POST");
            return register(readBody(exchange));
        }
        if (parts.length == 3 && parts[0].equals("calendars") && parts[2].equals("public")) {
            requireMethod(exchange, "GET");
            return success("Calendar detail", detail(variation(parts[1]), null));
        }
        User user = authorize(exchange);
        String method = exchange.getRequestMethod();
        if (path.equals("dislike_reasons") && method.equals("GET")) {
            JsonObject data = new JsonObject();
            data.add("dislike_reasons", mData.get("dislikeReasons"));
            return success("Dislike reasons", data);
        }
        if (path.equals("calendars") && method.equals("GET")) {
            return myCalendars(user);
        }
        if (path.equals("calendars/crops") && method.equals("GET")) {
            return crops(user);
        }
        if ((path.equals("calendars/subscribe") || path.equals("calendars/unsubscribe")) && method.equals("POST")) {
            return subscribe(user, readBody(exchange), parts[1].equals("subscribe"));
        }
        if (parts.length == 2 && parts[0].equals("calendars") && method.equals("GET")) {
            return success("Calendar detail", detail(subscribed(user, parts[1]), user));
        }
        if (parts.length == 3 && parts[0].equals("calendars") && parts[2].equals("complete") && method.equals("POST")) {
            JsonObject variation = subscribed(user, parts[1]);
            String yield = string(readBody(exchange), "yield");
            if (isEmpty(yield)) {
                throw failure("A yield is required");
            }
            user.mYields.put(variation.get("variationId").getAsInt(), yield);
            return success("Yield saved", null);
        }
        if (parts.length == 5 && parts[0].equals("calendars") && parts[2].equals("activities") && method.equals("POST")) {
            return activityAction(user, subscribed(user, parts[1]), parts[3], parts[4], readBody(exchange));
        }
        if (parts.length == 3 && parts[0].equals("notification") && method.equals("GET")
                && (parts[1].equals("pending") || parts[1].equals("critical"))) {
            if (!parts[2].equals(user.mGlobalUserId)) {
                throw failure("The user id does not match the access token");
            }
            return alerts(user, parts[1].equals("critical"));
        }
        throw failure(404, "failure", "Not found: " + method + " " + path);
    }

    // ---- users ----

    private JsonObject register(JsonObject request) throws Answer {
        // The one-shot refusal is taken before the request is checked, so even a request missing
        // its fields gets the refusal message. The registration after it is checked and answered
        // as usual.
        if (mNextRegisterRefusal != null) {
            String message = mNextRegisterRefusal;
            mNextRegisterRefusal = null;
            throw failure(message);
        }
        String globalUserId = string(request, "userId");
        String firstNameUr = string(request, "firstNameUR");
        String lastNameUr = string(request, "lastNameUR");
        String onboardingToken = string(request, "userToken");
        if (isEmpty(globalUserId) || isEmpty(firstNameUr) || lastNameUr == null || isEmpty(onboardingToken)) {
            throw failure("userId, firstNameUR, lastNameUR and userToken are required");
        }
        User user = mUsers.get(globalUserId);
        if (user == null) {
            // A new user gets the next app user id (1, 2, 3, ...) and a random UUID as its token.
            // Registering again with the same userId keeps both of these and the user's
            // subscriptions, and only echoes back the names sent.
            user = new User(String.valueOf(mNextAppUserId++), globalUserId, java.util.UUID.randomUUID().toString());
            mUsers.put(globalUserId, user);
        }
        JsonObject data = mData.getAsJsonObject("userDefaults").deepCopy();
        data.addProperty("appUserId", user.mAppUserId);
        data.addProperty("UserId", user.mGlobalUserId);
        data.addProperty("userToken", user.mToken);
        data.addProperty("userFirstNameUr", firstNameUr);
        data.addProperty("userLastNameUr", lastNameUr);
        data.addProperty("userFirstNameEn", "");
        data.addProperty("userLastNameEn", "");
        // The crops of the user's subscriptions, each once: none for a new user.
        Set<String> cropIds = new LinkedHashSet<>();
        for (int variationId : user.mSubscriptions) {
            cropIds.add(calendarOf(variation(String.valueOf(variationId))).get("calendarId").getAsString());
        }
        data.addProperty("userCropsId", String.join(",", cropIds));
        return success("User registered", data);
    }

    /** The user of the Authorization header: Base64 of "global_user_id|token". */
    private User authorize(HttpExchange exchange) throws Answer {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null) {
            try {
                // The split has a limit of 2, so a token that holds "|" stays whole. A header that
                // is not Base64 throws IllegalArgumentException, and a header with no "|" leaves
                // one part. Both end in "Unauthenticated", the same as an unknown id or a wrong
                // token.
                String[] idAndToken = new String(Base64.getMimeDecoder().decode(header.trim()), StandardCharsets.UTF_8).split("\\|", 2);
                User user = mUsers.get(idAndToken[0]);
                if (idAndToken.length == 2 && user != null && user.mToken.equals(idAndToken[1])) {
                    return user;
                }
            } catch (IllegalArgumentException ignored) {
                // answered below
            }
        }
        throw failure("Unauthenticated");
    }

    // ---- calendars ----

    private JsonObject variation(String variationId) throws Answer {
        for (JsonElement calendar : mData.getAsJsonArray("calendars")) {
            for (JsonElement variation : calendar.getAsJsonObject().getAsJsonArray("variations")) {
                if (variation.getAsJsonObject().get("variationId").getAsString().equals(variationId)) {
                    return variation.getAsJsonObject();
                }
            }
        }
        throw failure("Unknown calendar: " + variationId);
    }

    private JsonObject calendarOf(JsonObject variation) {
        for (JsonElement calendar : mData.getAsJsonArray("calendars")) {
            if (calendar.getAsJsonObject().getAsJsonArray("variations").contains(variation)) {
                return calendar.getAsJsonObject();
            }
        }
        throw new IllegalStateException("variation without calendar");
    }

    private JsonObject subscribed(User user, String variationId) throws Answer {
        JsonObject variation = variation(variationId);
        if (!user.mSubscriptions.contains(variation.get("variationId").getAsInt())) {
            throw failure(200, "invalid subscription", "Not subscribed to calendar " + variationId);
        }
        return variation;
    }

    private LocalDateTime start(JsonObject variation, JsonObject activity) {
        return mToday.plusDays(variation.get("offsetDays").getAsInt() + activity.get("startOffsetDays").getAsInt()).atTime(6, 0);
    }

    private LocalDateTime end(JsonObject variation, JsonObject activity) {
        return mToday.plusDays(variation.get("offsetDays").getAsInt() + activity.get("endOffsetDays").getAsInt()).atTime(18, 0);
    }

    private static boolean due(LocalDateTime start) {
        return !start.isAfter(LocalDateTime.now());
    }

    /** Activities of a variation (with their stage), in stage and date order. */
    private List<JsonObject[]> activities(JsonObject variation) {
        List<JsonObject[]> list = new ArrayList<>();
        for (JsonElement stage : calendarOf(variation).getAsJsonArray("stages")) {
            for (JsonElement activity : stage.getAsJsonObject().getAsJsonArray("activities")) {
                list.add(new JsonObject[]{stage.getAsJsonObject(), activity.getAsJsonObject()});
            }
        }
        return list;
    }

    private static String key(JsonObject variation, JsonObject activity) {
        return variation.get("variationId").getAsInt() + "/" + activity.get("activityId").getAsInt();
    }

    /** Detail of a variation; with the user's done / liked / disliked when user is not null. */
    private JsonObject detail(JsonObject variation, User user) {
        JsonArray stages = new JsonArray();
        for (JsonElement stageElement : calendarOf(variation).getAsJsonArray("stages")) {
            JsonObject stage = stageElement.getAsJsonObject();
            JsonArray activities = new JsonArray();
            for (JsonElement activityElement : stage.getAsJsonArray("activities")) {
                JsonObject activity = activityElement.getAsJsonObject();
                String key = key(variation, activity);
                JsonObject item = new JsonObject();
                item.add("calendarActivityId", activity.get("activityId"));
                item.add("calendarStageId", stage.get("stageId"));
                item.add("calendarActivityName", activity.get("nameUr"));
                item.add("activityDescription", activity.get("description"));
                item.add("imageURL", activity.get("image"));
                item.addProperty("activityStartDate", start(variation, activity).format(DATETIME_FORMAT));
                item.addProperty("activityEndDate", end(variation, activity).format(DATETIME_FORMAT));
                item.addProperty("activityDone", user != null && user.mDone.contains(key));
                item.addProperty("liked", user != null && user.mLiked.contains(key));
                item.addProperty("disliked", user != null && user.mDislikeReasons.containsKey(key));
                item.add("audioURL", activity.get("audio"));
                item.add("videoURL", activity.get("video"));
                activities.add(item);
            }
            JsonObject item = new JsonObject();
            item.add("stage_heading", stage.get("stageHeading"));
            item.add("activities", activities);
            stages.add(item);
        }
        // Stages are cut only while a count is set. The count is reset to 0 after every detail
        // answer, whether it cut anything or not. With 2 set and a calendar of 4 stages, the next
        // detail holds 2 stages and the one after it holds all 4.
        while (mNextDetailStages > 0 && stages.size() > mNextDetailStages) {
            stages.remove(stages.size() - 1);
        }
        mNextDetailStages = 0;
        JsonObject data = new JsonObject();
        data.add("titleImage", calendarOf(variation).get("cropLogo"));
        data.add("stages", stages);
        return data;
    }

    private JsonArray variations(JsonObject calendar, User user) {
        JsonArray variations = new JsonArray();
        for (JsonElement element : calendar.getAsJsonArray("variations")) {
            JsonObject variation = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("variationId", variation.get("variationId"));
            item.add("variationName", variation.get("name"));
            item.addProperty("enabled", user.mSubscriptions.contains(variation.get("variationId").getAsInt()));
            variations.add(item);
        }
        return variations;
    }

    private JsonObject crops(User user) {
        JsonArray calendars = new JsonArray();
        for (JsonElement element : mData.getAsJsonArray("calendars")) {
            JsonObject calendar = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("cropLogo", calendar.get("cropLogo"));
            item.add("cropName", calendar.get("titleUr"));
            item.add("calendarVariations", variations(calendar, user));
            calendars.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("calendars", calendars);
        return success("Crop calendars", data);
    }

    private JsonObject subscribe(User user, JsonObject request, boolean subscribe) throws Answer {
        JsonElement ids = request.get("calendar_variations");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw failure("calendar_variations is required");
        }
        List<Integer> variationIds = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            if (!id.isJsonPrimitive()) {
                throw failure("calendar_variations holds ids only");
            }
            variationIds.add(variation(id.getAsString()).get("variationId").getAsInt());
        }
        if (subscribe) {
            user.mSubscriptions.addAll(variationIds);
            return success("Subscribed", null);
        }
        for (int variationId : variationIds) {
            if (!user.mSubscriptions.contains(variationId)) {
                throw failure(200, "invalid subscription", "Not subscribed to calendar " + variationId);
            }
        }
        for (int variationId : variationIds) {
            user.mSubscriptions.remove(variationId);
            String prefix = variationId + "/";
            user.mDone.removeIf(key -> key.startsWith(prefix));
            user.mLiked.removeIf(key -> key.startsWith(prefix));
            user.mDislikeReasons.keySet().removeIf(key -> key.startsWith(prefix));
            user.mYields.remove(variationId);
        }
        return success("Unsubscribed", null);
    }

    private JsonObject myCalendars(User user) {
        JsonArray subscribed = new JsonArray();
        JsonArray recommended = new JsonArray();
        for (int variationId : user.mSubscriptions) {
            JsonObject variation;
            try {
                variation = variation(String.valueOf(variationId));
            } catch (Answer e) {
                continue;
            }
            subscribed.add(subscribedCalendar(user, variation));
        }
        for (JsonElement element : mData.getAsJsonArray("calendars")) {
            JsonObject calendar = element.getAsJsonObject();
            JsonArray variations = variations(calendar, user);
            boolean all = true;
            for (JsonElement variation : variations) {
                all &= variation.getAsJsonObject().get("enabled").getAsBoolean();
            }
            if (all) {
                continue;
            }
            JsonObject standard = calendar.getAsJsonArray("variations").get(2).getAsJsonObject();
            List<JsonObject[]> activities = activities(standard);
            JsonObject item = new JsonObject();
            item.add("calendarId", calendar.get("calendarId"));
            item.add("calendarImage", calendar.get("calendarImage"));
            item.add("calendarTitle", calendar.get("titleUr"));
            item.addProperty("calendarStartDate", start(standard, activities.get(0)[1]).format(DATETIME_FORMAT));
            item.addProperty("calendarEndDate", end(standard, activities.get(activities.size() - 1)[1]).format(DATETIME_FORMAT));
            item.add("calendarVariations", variations);
            recommended.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("subscribed", subscribed);
        data.add("recommended", recommended);
        return success("Calendars", data);
    }

    /**
     * A subscribed variation: progress = share of its activities done; the pending stage is the
     * first stage with an activity that has started and is not done, with those activities.
     */
    private JsonObject subscribedCalendar(User user, JsonObject variation) {
        JsonObject calendar = calendarOf(variation);
        List<JsonObject[]> activities = activities(variation);
        int done = 0;
        JsonObject pendingStage = new JsonObject();
        for (JsonObject[] stageAndActivity : activities) {
            if (user.mDone.contains(key(variation, stageAndActivity[1]))) {
                done++;
            }
        }
        for (JsonElement stageElement : calendar.getAsJsonArray("stages")) {
            JsonObject stage = stageElement.getAsJsonObject();
            JsonArray pending = new JsonArray();
            int stageDone = 0;
            int stageCount = 0;
            LocalDateTime stageStart = null;
            LocalDateTime stageEnd = null;
            for (JsonElement activityElement : stage.getAsJsonArray("activities")) {
                JsonObject activity = activityElement.getAsJsonObject();
                stageCount++;
                stageStart = stageStart == null || start(variation, activity).isBefore(stageStart) ? start(variation, activity) : stageStart;
                stageEnd = stageEnd == null || end(variation, activity).isAfter(stageEnd) ? end(variation, activity) : stageEnd;
                if (user.mDone.contains(key(variation, activity))) {
                    stageDone++;
                } else if (due(start(variation, activity))) {
                    JsonObject item = new JsonObject();
                    item.add("activtyId", activity.get("activityId"));
                    item.add("activityName", activity.get("nameUr"));
                    item.addProperty("startDate", start(variation, activity).format(DATETIME_FORMAT));
                    item.addProperty("endDate", end(variation, activity).format(DATETIME_FORMAT));
                    pending.add(item);
                }
            }
            if (pending.size() > 0) {
                pendingStage.add("stageIndex", stage.get("stageIndex"));
                pendingStage.add("stageId", stage.get("stageId"));
                pendingStage.add("stageTitle", stage.get("stageTitle"));
                pendingStage.add("stageHeading", stage.get("stageHeading"));
                pendingStage.addProperty("stageStartDate", stageStart.format(DATETIME_FORMAT));
                pendingStage.addProperty("stageEndDate", stageEnd.format(DATETIME_FORMAT));
                pendingStage.addProperty("stageProgress", stageDone * 100 / stageCount);
                pendingStage.add("pending_activities", pending);
                break;
            }
        }
        JsonObject item = new JsonObject();
        item.add("calendarVariationId", variation.get("variationId"));
        item.addProperty("calendarTimelineId", variation.get("timelineId").getAsString());
        item.add("calendarTimeline", variation.get("name"));
        item.add("calendarLogo", calendar.get("cropLogo"));
        item.add("calendarTitleEN", calendar.get("titleEn"));
        item.add("calendarTitleUR", calendar.get("titleUr"));
        item.addProperty("calendarProgress", done * 100 / activities.size());
        item.add("pending_stage", pendingStage);
        return item;
    }

    private JsonObject activityAction(User user, JsonObject variation, String activityId, String action, JsonObject request) throws Answer {
        JsonObject activity = null;
        for (JsonObject[] stageAndActivity : activities(variation)) {
            if (stageAndActivity[1].get("activityId").getAsString().equals(activityId)) {
                activity = stageAndActivity[1];
            }
        }
        if (activity == null) {
            throw failure("Unknown activity: " + activityId);
        }
        String key = key(variation, activity);
        switch (action) {
            case "markdone":
                if (!due(start(variation, activity))) {
                    throw failure("The activity has not started yet");
                }
                user.mDone.add(key);
                return success("Activity marked done", null);
            case "like":
                user.mLiked.add(key);
                user.mDislikeReasons.remove(key);
                return success("Activity liked", null);
            case "dislike":
                JsonElement reasonUr = request.get("reason_ur");
                for (JsonElement reason : mData.getAsJsonArray("dislikeReasons")) {
                    if (reasonUr != null && reasonUr.isJsonPrimitive()
                            && reason.getAsJsonObject().get("reason_ur").getAsString().equals(reasonUr.getAsString())) {
                        user.mDislikeReasons.put(key, reason.getAsJsonObject().get("id").getAsInt());
                        user.mLiked.remove(key);
                        return success("Activity disliked", null);
                    }
                }
                throw failure("A reason_ur from the dislike reasons is required");
            default:
                throw failure(404, "failure", "Unknown action: " + action);
        }
    }

    // ---- alerts ----

    /**
     * Pending: started, not ended, not done. Critical: ended and not done. Over all the user's
     * subscribed variations.
     */
    private JsonObject alerts(User user, boolean critical) {
        JsonArray list = new JsonArray();
        LocalDateTime now = LocalDateTime.now();
        for (int variationId : user.mSubscriptions) {
            JsonObject variation;
            try {
                variation = variation(String.valueOf(variationId));
            } catch (Answer e) {
                continue;
            }
            JsonObject calendar = calendarOf(variation);
            for (JsonObject[] stageAndActivity : activities(variation)) {
                JsonObject stage = stageAndActivity[0];
                JsonObject activity = stageAndActivity[1];
                LocalDateTime start = start(variation, activity);
                LocalDateTime end = end(variation, activity);
                boolean ended = end.isBefore(now);
                if (user.mDone.contains(key(variation, activity)) || !due(start) || ended != critical) {
                    continue;
                }
                String endDate = end.format(DATETIME_FORMAT);
                JsonObject item = new JsonObject();
                item.addProperty("type", critical ? "critical_alert" : "pending_alert");
                item.add("calendarId", variation.get("variationId"));
                item.addProperty("calendarTimelineId", variation.get("timelineId").getAsString());
                item.add("calendarTimeline", variation.get("name"));
                item.add("activityId", activity.get("activityId"));
                item.add("activityTitleEn", activity.get("nameEn"));
                item.add("activityTitleUr", activity.get("nameUr"));
                item.add("titleEng", calendar.get("titleEn"));
                item.add("titleUr", calendar.get("titleUr"));
                item.addProperty("dueLabelEn", critical ? "Overdue since " + endDate : "Due by " + endDate);
                item.addProperty("dueLabelUr", critical ? "آخری تاریخ گزر چکی: " + endDate : "آخری تاریخ: " + endDate);
                item.add("imgUrl", activity.get("image"));
                item.addProperty("stageIndex", stage.get("stageIndex").getAsString());
                item.addProperty("startDate", start.format(DATETIME_FORMAT));
                item.addProperty("endDate", endDate);
                item.add("description", activity.get("description"));
                item.add("zoneId", mData.getAsJsonObject("userDefaults").get("userZoneId"));
                item.add("audioUrl", activity.get("audio"));
                list.add(item);
            }
        }
        for (JsonElement item : list) {
            item.getAsJsonObject().addProperty("count", list.size());
        }
        JsonObject data = new JsonObject();
        data.add("notificationDataModel", list);
        return success(critical ? "Critical alerts" : "Pending alerts", data);
    }

    // ---- analytics ----

    private void handleAnalytics(HttpExchange exchange) throws IOException {
        JsonObject body = new JsonObject();
        int code = 200;
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Answer forced;
        if (!exchange.getRequestURI().getPath().replaceAll("/{2,}", "/").equals("/track")) {
            code = 404;
            body.addProperty("message", "Not found.");
        } else if (!exchange.getRequestMethod().equals("POST")) {
            code = 405;
            body.addProperty("message", "Method not allowed.");
        } else if ((forced = takeNextTrackAnswer()) != null) {
            code = forced.code;
            body = forced.body;
        } else if (authorization == null || !authorization.startsWith("Bearer ") || authorization.substring(7).trim().isEmpty()) {
            code = 401;
            body.addProperty("message", "Unauthenticated.");
        } else {
            try {
                JsonObject event = readBody(exchange);
                synchronized (this) {
                    mAnalyticsEvents.add(new Gson().toJson(event));
                }
                body.addProperty("status", "success");
            } catch (Answer answer) {
                // A body that is not a JSON object is answered 422, with readBody's message moved
                // from responseMsg into message. Nothing is stored for that request.
                code = 422;
                body.addProperty("message", answer.body.get("responseMsg").getAsString());
            }
        }
        send(exchange, code, body);
    }

    private synchronized Answer takeNextTrackAnswer() {
        Answer answer = mNextTrackAnswer;
        mNextTrackAnswer = null;
        return answer;
    }

    // ---- helpers ----

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
