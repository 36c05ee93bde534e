package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Stand-in for the app's own backend server, which can't be had. A small working replacement on
 * this machine (JDK HTTP server, Gson): it answers every endpoint that the app's request classes
 * (network/request/**) and UserApi call, at the paths of src/main/res/values/urls.xml
 * (api_base_url = backend_base_url = http://127.0.0.1:8383/, storage_url = storage/, api_* = api/...),
 * with the fields that their handlers read. State lives in memory: accounts with hashed passwords,
 * access and refresh tokens with an expiry, reset tokens, balances that actions, referrals and
 * withdraws change, FCM tokens and countries per account. The JSON lists the app reads from the
 * backend's storage are data files under the storage dir, served as they are; the ranking is
 * computed from the accounts' balances.
 *
 * Run: java -cp <classes>:<gson jar> backend.BackendServer [port] [storage dir]
 * Tests: BackendServer.start(8383, new File("stubs/backend/storage")) ... stop().
 */
public class BackendServer {

    // Endpoint paths: api_base_url + api_* of urls.xml, and UserApi's "user/performAction".
    private static final String API = "/api/";
    private static final String DAILY_REWARD_PATH = "/user/performAction";
    private static final String STORAGE = "/storage/";
    private static final String RANKING_FILE = "json/ranking/top_players.json";

    // Dates as the adapters parse them: "yyyy-MM-dd HH:mm:ss", read in the Asia/Jerusalem zone.
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String SERVER_ZONE = "Asia/Jerusalem";

    // The same checks as the app's forms (Patterns.EMAIL_ADDRESS, 4 to 10 password characters,
    // a WebMoney purse as Z and 12 digits).
    private static final Pattern EMAIL = Pattern.compile(
            "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
    private static final Pattern WEBMONEY = Pattern.compile("Z[0-9]{12}", Pattern.CASE_INSENSITIVE);
    private static final int MIN_PASSWORD = 4;
    private static final int MAX_PASSWORD = 10;

    private static final long HOUR_MS = 3600 * 1000L;
    // A pending Campaign action expires 10 hours after it was created (ActionRecyclerAdapter).
    private static final long PENDING_ACTION_MS = 10 * HOUR_MS;
    private static final long RESET_TOKEN_MS = HOUR_MS;
    private static final long DAILY_REWARD_MS = 24 * HOUR_MS;

    private static final double DAILY_REWARD = 0.10;
    private static final double REFERRAL_BONUS = 0.50;
    // Share item ids (ShareFragment.ShareItemTypes) of the one-time share actions.
    private static final Map<String, Integer> SHARE_ACTIONS =
            Map.of("Store_Rate_Us", 1, "Plus_One_Android", 2, "Like_Us_Facebook", 6);

    private static final String DEVICE_TAKEN = "This device is already a registered device id of another account";

    private static final long REFRESH_TOKEN_TTL = 30 * 24 * 3600;

    private static volatile long accessTokenTtl = 3600;
    private static volatile int minVersionCode = 0;
    private static volatile JsonObject flexiblePopup;

    private final HttpServer server;
    private final ExecutorService executor;
    private final File storageDir;
    private final SecureRandom random = new SecureRandom();

    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final Map<String, ResetToken> resetTokens = new HashMap<>();
    private final Map<String, Integer> deviceOwners = new HashMap<>();
    private final Map<String, Set<String>> deletedApps = new HashMap<>();
    private final List<Action> actions = new ArrayList<>();
    private final List<Withdraw> withdraws = new ArrayList<>();
    private final List<Email> outbox = new ArrayList<>();
    private Map<Integer, Integer> lastRanking = new HashMap<>();
    private int nextAccountId = 1;
    private int nextActionId = 1;
    private int nextWithdrawId = 1;

    private BackendServer(int port, File storageDir) throws IOException {
        this.storageDir = storageDir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8383;
        File storage = new File(args.length > 1 ? args[1] : "stubs/backend/storage");
        BackendServer backend = start(port, storage);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + backend.getPort()
                + "/ (storage: " + backend.storageDir + ")");
    }

    public static BackendServer start(int port, File storageDir) throws IOException {
        BackendServer backend = new BackendServer(port, storageDir);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- settings and accessors for tests --------------------------------------------------

    /** Lifetime of new access tokens, in seconds (0: they are expired at once). */
    public static void setAccessTokenTtl(long seconds) {
        accessTokenTtl = seconds;
    }

    /** check_update answers force_update for app version codes below this one. */
    public static void setMinVersionCode(int versionCode) {
        minVersionCode = versionCode;
    }

    /** The popup flexible_popup hands out; null (the default) means none (action_id -1). */
    public static void setFlexiblePopup(int actionId, String title, String message, String positive,
                                        String negative, boolean cancelable) {
        JsonObject popup = new JsonObject();
        popup.addProperty("action_id", actionId);
        popup.addProperty("title", title);
        popup.addProperty("message", message);
        popup.addProperty("btn_pos_text", positive);
        popup.addProperty("btn_neg_text", negative);
        popup.addProperty("cancelable", cancelable);
        flexiblePopup = popup;
    }

    public static void clearFlexiblePopup() {
        flexiblePopup = null;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The emails the server has "sent" (reset-password links), oldest first. */
    public synchronized List<Email> getOutbox() {
        return new ArrayList<>(outbox);
    }

    /** The balance of the account with this email, or null if there is none. */
    public synchronized Double getBalance(String email) {
        return ofAccount(email, a -> a.total);
    }

    /** The last FCM registration id the account sent, or null. */
    public synchronized String getFcmToken(String email) {
        return ofAccount(email, a -> a.fcmToken);
    }

    /** The app version the account last sent with account_sync, or null. */
    public synchronized String getAppVersion(String email) {
        return ofAccount(email, a -> a.appVersion);
    }

    /** The country code the account sent with change_location, or null. */
    public synchronized String getCountry(String email) {
        return ofAccount(email, a -> a.country);
    }

    private <T> T ofAccount(String email, Function<Account, T> field) {
        Account account = findByEmail(email);
        return account == null ? null : field.apply(account);
    }

    /** The app ids delete_app recorded as removed from this device id (empty if none). */
    public synchronized Set<String> getDeletedApps(String deviceId) {
        return Set.copyOf(deletedApps.getOrDefault(deviceId, Set.of()));
    }

    /**
     * What the offer network's postback does: the pending Campaign action with this action_token
     * (the token perform_action returned) becomes Completed and its offer's payment is credited.
     */
    public synchronized boolean completeCampaign(String actionToken) {
        for (Action action : actions) {
            if (actionToken.equals(action.actionToken) && "Pending".equals(status(action))) {
                action.status = "Completed";
                Account account = accounts.get(action.accountId);
                account.total = round(account.total + action.payment);
                account.completedOffers++;
                account.currentUnusedOffers++;
                return true;
            }
        }
        return false;
    }

    /**
     * What the payout desk does: sets a withdraw's status (Pending, Completed, Rejected,
     * Contact Us). Rejecting a withdraw gives its value back.
     */
    public synchronized boolean setWithdrawStatus(int withdrawId, String status) {
        if (!Arrays.asList("Pending", "Completed", "Rejected", "Contact Us").contains(status))
            return false;
        for (Withdraw withdraw : withdraws) {
            if (withdraw.id == withdrawId) {
                Account account = accounts.get(withdraw.accountId);
                if ("Rejected".equals(status) && !"Rejected".equals(withdraw.status))
                    account.total = round(account.total + withdraw.value);
                else if (!"Rejected".equals(status) && "Rejected".equals(withdraw.status))
                    account.total = round(account.total - withdraw.value);
                withdraw.status = status;
                return true;
            }
        }
        return false;
    }

    // ---- HTTP --------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Reply reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (this) {
                reply = route(method, path, body);
            }
        } catch (ApiException e) {
            reply = e.reply;
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = json(500, message("Internal server error"));
        }
        System.out.println("[backend] " + method + " " + path + " -> " + reply.status);
        if (reply.status == 401)
            exchange.getResponseHeaders().set("WWW-Authenticate", "Bearer error=\"invalid_token\"");
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String method, String path, byte[] body) throws IOException {
        if (path.startsWith(STORAGE)) {
            allow(method, "GET");
            return storage(path.substring(STORAGE.length()));
        }
        if (DAILY_REWARD_PATH.equals(path)) {
            allow(method, "POST");
            JsonObject request;
            try {
                request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw error("The request body must be a JSON object.");
            }
            return json(200, dailyReward(request));
        }
        if (!path.startsWith(API))
            throw new ApiException(json(404, message("Not found")));
        allow(method, "POST");
        Map<String, String> p = parseForm(new String(body, StandardCharsets.UTF_8));
        return json(200, switch (path.substring(API.length())) {
            case "signup" -> signUp(p);
            case "signin" -> signIn(p);
            case "google_signin" -> socialSignIn(p, "Google");
            case "facebook_signin" -> socialSignIn(p, "Facebook");
            case "signout" -> signOut(p);
            case "forgot_password" -> forgotPassword(p);
            case "verify_token" -> verifyToken(p);
            case "reset_password" -> resetPassword(p);
            case "refresh_token" -> refreshToken(p);
            case "account_sync" -> syncAccount(p);
            case "balance" -> balance(p);
            case "perform_action" -> performAction(p);
            case "user_actions" -> userActions(p);
            case "user_withdraws" -> userWithdraws(p);
            case "create_withdraw" -> createWithdraw(p);
            case "referral" -> referral(p);
            case "share" -> share(p);
            case "fcm" -> fcm(p);
            case "change_location" -> changeLocation(p);
            case "check_update" -> checkUpdate(p);
            case "flexible_popup" -> flexiblePopup();
            case "delete_app" -> deleteApp(p);
            default -> throw new ApiException(json(404, message("Not found")));
        });
    }

    private static void allow(String method, String allowed) {
        if (!allowed.equals(method))
            throw new ApiException(json(405, message("Method not allowed")));
    }

    // ---- accounts and tokens -------------------------------------------------------------------

    private JsonObject signUp(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        String password = p.getOrDefault("password", "");
        if (!EMAIL.matcher(email).matches())
            throw fieldError("email", "The email must be a valid email address.");
        if (findByEmail(email) != null)
            throw fieldError("email", "The email has already been taken.");
        checkPassword(password);
        Account account = newAccount(email, "", "");
        setPassword(account, password);
        return data(signInPayload(account));
    }

    private JsonObject signIn(Map<String, String> p) {
        Account account = findByEmail(p.getOrDefault("email", "").trim());
        if (account == null || account.passwordHash == null)
            throw fieldError("email", "We can't find an account with that email address.");
        if (!account.passwordHash.equals(hash(p.getOrDefault("password", ""), account.salt)))
            throw error("The password is incorrect.");
        return data(signInPayload(account));
    }

    /**
     * Google sends its server auth code, Facebook its access token, both as id_token; the stand-in
     * can't ask either service about it, so the token itself names the account (created on first
     * sign-in).
     */
    private JsonObject socialSignIn(Map<String, String> p, String provider) {
        String idToken = p.getOrDefault("id_token", "");
        if (idToken.isEmpty())
            throw error("The " + provider + " sign-in token is missing.");
        String key = provider + ":" + idToken;
        Account account = null;
        for (Account a : accounts.values()) {
            if (key.equals(a.socialKey))
                account = a;
        }
        if (account == null) {
            account = newAccount("", provider, "user");
            account.socialKey = key;
        }
        return data(signInPayload(account));
    }

    /** RequestSignOut sends only user_id and device_id: all of that user's tokens are revoked. */
    private JsonObject signOut(Map<String, String> p) {
        Account account = accounts.get(parseInt(p.get("user_id"), "user_id"));
        if (account == null)
            throw error("Unknown user.");
        accessTokens.values().removeIf(t -> t.accountId == account.id);
        refreshTokens.values().removeIf(t -> t.accountId == account.id);
        return data("You have been signed out.");
    }

    private JsonObject forgotPassword(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        Account account = findByEmail(email);
        if (account == null || account.passwordHash == null)
            throw error("We can't find a user with that email address.");
        String token = randomHex(32);
        resetTokens.put(account.email.toLowerCase(Locale.ROOT),
                new ResetToken(token, System.currentTimeMillis() + RESET_TOKEN_MS));
        // The link SetupActivity.processIntent parses: api_base_url + reset_password?email=..&token=..
        String link = "http://127.0.0.1:" + getPort() + "/reset_password?email=" + account.email + "&token=" + token;
        Email mail = new Email(account.email, link);
        outbox.add(mail);
        System.out.println("[backend] mail " + mail);
        return data("We have e-mailed your password reset link!");
    }

    private JsonObject verifyToken(Map<String, String> p) {
        checkResetToken(p.getOrDefault("email", "").trim(), p.getOrDefault("token", ""));
        return data("The reset token is valid.");
    }

    private JsonObject resetPassword(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        Account account = checkResetToken(email, p.getOrDefault("token", ""));
        String password = p.getOrDefault("password", "");
        checkPassword(password);
        setPassword(account, password);
        resetTokens.remove(account.email.toLowerCase(Locale.ROOT));
        return data("Your password has been reset!");
    }

    /** Rotates the pair: the old access and refresh tokens stop working. */
    private JsonObject refreshToken(Map<String, String> p) {
        Token refresh = refreshTokens.get(p.getOrDefault("refresh_token", ""));
        if (refresh == null || refresh.isExpired())
            throw authError("The refresh token is invalid.");
        refreshTokens.remove(refresh.value);
        accessTokens.remove(refresh.pairedAccessToken);
        Account account = accounts.get(refresh.accountId);
        JsonObject payload = new JsonObject();
        issueTokens(account, payload);
        return data(payload);
    }

    // ---- account endpoints ---------------------------------------------------------------------

    private JsonObject syncAccount(Map<String, String> p) {
        Account account = authenticate(p.get("access_token"));
        bindDevice(account, p.get("device_id"));
        account.appVersion = p.get("app_version");
        return data("Account synced.");
    }

    private JsonObject balance(Map<String, String> p) {
        Account account = authenticate(p.get("access_token"));
        JsonObject payload = balancePayload(account);
        boolean pending = false;
        boolean problem = false;
        for (Withdraw withdraw : withdraws) {
            if (withdraw.accountId == account.id) {
                pending |= "Pending".equals(withdraw.status);
                problem |= "Contact Us".equals(withdraw.status);
            }
        }
        payload.addProperty("has_pending_withdraw", pending);
        payload.addProperty("has_problem_with_withdraw", problem);
        payload.addProperty("is_blocked", false);
        return data(payload);
    }

    /**
     * Campaign: opens (or hands back) a pending action for the offer and returns its action_token,
     * which the app puts into the offer link; completeCampaign credits it later. App_Usage and the
     * one-time share actions reward at once, once each.
     */
    private JsonObject performAction(Map<String, String> p) {
        Account account = authenticate(p.get("access_token"));
        bindDevice(account, p.get("device_id"));
        String type = p.getOrDefault("type", "");
        if ("Campaign".equals(type) || "App_Usage".equals(type)) {
            String campaignId = p.getOrDefault("campaign_id", "");
            String targetId = p.getOrDefault("target_id", "");
            JsonObject offer = findOffer(parseInt(campaignId, "campaign_id"), parseInt(targetId, "target_id"));
            if (offer == null)
                throw error("This offer is not available.");
            Action existing = null;
            for (Action action : actions) {
                if (action.accountId == account.id && action.type.equals(type)
                        && action.campaignId.equals(campaignId) && action.targetId.equals(targetId)
                        && !"Rejected".equals(status(action)))
                    existing = action;
            }
            if (existing != null && "Completed".equals(existing.status))
                throw error("You have already completed this offer.");
            JsonObject details = new JsonObject();
            details.add("name", offer.get("name"));
            details.add("image_url", offer.get("image_url"));
            double payment = offer.has("payment") ? offer.get("payment").getAsDouble() : 0;
            boolean campaign = "Campaign".equals(type);
            if (existing == null) {
                existing = addAction(account, type, campaign ? "Pending" : "Completed", payment, details.toString());
                existing.campaignId = campaignId;
                existing.targetId = targetId;
                if (campaign)
                    existing.actionToken = md5(account.id + ":" + campaignId + ":" + targetId + ":" + randomHex(8));
                else
                    account.total = round(account.total + payment);
            }
            if (!campaign)
                return data(balancePayload(account));
            JsonObject payload = new JsonObject();
            payload.addProperty("action_token", existing.actionToken);
            return data(payload);
        }
        Integer shareId = SHARE_ACTIONS.get(type);
        if (shareId == null)
            throw error("Unsupported action type.");
        for (Action action : actions) {
            if (action.accountId == account.id && action.type.equals(type))
                throw error("You have already been rewarded for this action.");
        }
        double payment = 0;
        for (JsonElement share : readJson("json/share/methods.json").getAsJsonObject().getAsJsonArray("share")) {
            if (share.getAsJsonObject().get("id").getAsInt() == shareId)
                payment = share.getAsJsonObject().get("payment").getAsDouble();
        }
        addAction(account, type, "Completed", payment, null);
        account.total = round(account.total + payment);
        return data(balancePayload(account));
    }

    /** Retrofit UserApi: JSON body {type, device_id, access_token, refresh_token}; a daily reward a day. */
    private JsonObject dailyReward(JsonObject request) {
        Account account = authenticate(string(request, "access_token"));
        if (!"Daily_Reward".equals(string(request, "type")))
            throw error("Unsupported action type.");
        bindDevice(account, string(request, "device_id"));
        long now = System.currentTimeMillis();
        if (now - account.lastDailyReward < DAILY_REWARD_MS) {
            long hours = (account.lastDailyReward + DAILY_REWARD_MS - now + HOUR_MS - 1) / HOUR_MS;
            throw error("You have already collected your daily reward. Come back in " + hours + " hours.");
        }
        account.lastDailyReward = now;
        addAction(account, "Daily_Reward", "Completed", DAILY_REWARD, null);
        account.total = round(account.total + DAILY_REWARD);
        JsonObject payload = new JsonObject();
        payload.addProperty("amount", DAILY_REWARD);
        return data(payload);
    }

    private JsonObject userActions(Map<String, String> p) {
        return newestFirst(actions, authenticate(p.get("access_token")), (action, item) -> {
            item.addProperty("type", action.type);
            item.addProperty("status", status(action));
            item.addProperty("payment", action.payment);
            item.add("campaign_details", action.campaignDetails == null
                    ? JsonNull.INSTANCE : new JsonPrimitive(action.campaignDetails));
        });
    }

    private JsonObject userWithdraws(Map<String, String> p) {
        return newestFirst(withdraws, authenticate(p.get("access_token")), (withdraw, item) -> {
            item.addProperty("value", withdraw.value);
            item.addProperty("method", withdraw.method);
            item.addProperty("account_id", withdraw.accountNumber);
            item.addProperty("status", withdraw.status);
        });
    }

    /** The account's entries, newest first, each as its id and created_at plus what fields adds. */
    private static <T extends Entry> JsonObject newestFirst(List<T> entries, Account account,
                                                            BiConsumer<T, JsonObject> fields) {
        JsonArray list = new JsonArray();
        for (int i = entries.size() - 1; i >= 0; i--) {
            T entry = entries.get(i);
            if (entry.accountId != account.id)
                continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", entry.id);
            item.addProperty("created_at", formatDate(entry.createdAt));
            fields.accept(entry, item);
            list.add(item);
        }
        return data(list);
    }

    /**
     * Refused with an errorMessage: an unknown method, a pending withdraw, a malformed amount or
     * account, an amount below the method's minimum (or not one of its options) or over the
     * balance, too few completed offers. Accepted: the value is held off the balance, the offers
     * count toward it are used up, and a Pending withdraw is recorded.
     */
    private JsonObject createWithdraw(Map<String, String> p) {
        Account account = authenticate(p.get("access_token"));
        JsonObject method = null;
        for (JsonElement m : readJson("json/withdraw/methods.json").getAsJsonObject().getAsJsonArray("withdraw")) {
            if (String.valueOf(m.getAsJsonObject().get("id").getAsInt()).equals(p.get("method_id")))
                method = m.getAsJsonObject();
        }
        if (method == null)
            throw error("Unknown withdraw method.");
        for (Withdraw withdraw : withdraws) {
            if (withdraw.accountId == account.id && "Pending".equals(withdraw.status))
                throw error("You already have a pending withdraw request.");
        }
        String name = method.get("name").getAsString();
        int type = method.get("type").getAsInt();
        String accountNumber = p.getOrDefault("account_id", "").trim();
        if (type == 2 ? !WEBMONEY.matcher(accountNumber).matches() : !EMAIL.matcher(accountNumber).matches())
            throw error(type == 2 ? "The WebMoney purse must be Z followed by 12 digits."
                    : "The " + name + " account must be a valid email address.");
        double value;
        try {
            value = Double.parseDouble(p.getOrDefault("value", ""));
        } catch (NumberFormatException e) {
            throw error("The amount is not valid.");
        }
        if (Double.isNaN(value) || Double.isInfinite(value) || value <= 0)
            throw error("The amount is not valid.");
        double minimum = method.get("min_withdraw").getAsDouble();
        if (value < minimum)
            throw error("The minimum withdraw for " + name + " is " + minimum + "$.");
        if (type == 3) {
            boolean option = false;
            for (JsonElement o : method.getAsJsonArray("available_options"))
                option |= o.getAsDouble() == value;
            if (!option)
                throw error("This amount is not one of the " + name + " options.");
        }
        if (value > account.total)
            throw error("The amount is over your balance.");
        if (account.currentUnusedOffers < method.get("min_completed_campaigns").getAsInt())
            throw error("Complete at least " + method.get("min_completed_campaigns").getAsInt()
                    + " offers to withdraw with " + name + ".");
        Withdraw withdraw = new Withdraw();
        withdraw.id = nextWithdrawId++;
        withdraw.accountId = account.id;
        withdraw.value = round(value);
        withdraw.method = name.replace(' ', '_');
        withdraw.accountNumber = accountNumber;
        withdraw.status = "Pending";
        withdraws.add(withdraw);
        account.total = round(account.total - withdraw.value);
        account.currentUnusedOffers = 0;
        return data("Your withdraw request has been received.");
    }

    /** The referrer gets the bonus and a referral; a user redeems once, never his own code. */
    private JsonObject referral(Map<String, String> p) {
        Account account = authenticate(p.get("access_token"));
        if (account.redeemedRefCode)
            throw error("You have already redeemed a referral code.");
        String code = p.getOrDefault("ref_id", "").trim();
        if (code.equalsIgnoreCase(account.refId))
            throw error("You can't redeem your own referral code.");
        Account referrer = null;
        for (Account a : accounts.values()) {
            if (a.refId.equalsIgnoreCase(code))
                referrer = a;
        }
        if (referrer == null)
            throw error("This referral code is not valid.");
        account.redeemedRefCode = true;
        referrer.referrals++;
        referrer.total = round(referrer.total + REFERRAL_BONUS);
        addAction(referrer, "Referral", "Completed", REFERRAL_BONUS, null);
        return data("The referral code has been redeemed.");
    }

    /** The share methods, without the one-time share actions this user was already rewarded for. */
    private JsonObject share(Map<String, String> p) {
        Account account = authenticate(p.get("access_token"));
        Set<Integer> done = new HashSet<>();
        for (Action action : actions) {
            if (action.accountId == account.id && SHARE_ACTIONS.containsKey(action.type))
                done.add(SHARE_ACTIONS.get(action.type));
        }
        JsonArray list = new JsonArray();
        for (JsonElement share : readJson("json/share/methods.json").getAsJsonObject().getAsJsonArray("share")) {
            if (!done.contains(share.getAsJsonObject().get("id").getAsInt()))
                list.add(share);
        }
        return data(list);
    }

    private JsonObject fcm(Map<String, String> p) {
        Account account = authenticate(p.get("access_token"));
        String regId = p.getOrDefault("reg_id", "");
        if (regId.isEmpty())
            throw error("The registration id is missing.");
        account.fcmToken = regId;
        return data("The registration id has been saved.");
    }

    private JsonObject changeLocation(Map<String, String> p) {
        Account account = authenticate(p.get("access_token"));
        String country = p.getOrDefault("country_code", "").trim();
        // The app keeps "WORLDWIDE" until it knows a country; only two-letter codes are stored.
        if (country.length() == 2)
            account.country = country.toUpperCase(Locale.ROOT);
        return data("The location has been saved.");
    }

    /** app_version is "<version code> (<version name>)" (AppUtils.getFullAppVersion). */
    private JsonObject checkUpdate(Map<String, String> p) {
        String version = p.getOrDefault("app_version", "").trim();
        int code = 0;
        try {
            code = Integer.parseInt(version.split("\\s+")[0]);
        } catch (NumberFormatException e) {
            // an unreadable version counts as 0
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("force_update", code < minVersionCode);
        if (code < minVersionCode) {
            payload.addProperty("title", "Update required");
            payload.addProperty("message", "A new version of the app is available. Please update to continue.");
            payload.addProperty("action_link", "market://details?id=us.calmelor.makemoneyonline.earncash.payquick");
        }
        return data(payload);
    }

    /** Sent without a signed-in user too, so no token is required. */
    private JsonObject flexiblePopup() {
        JsonObject popup = flexiblePopup;
        if (popup == null) {
            popup = new JsonObject();
            popup.addProperty("action_id", -1);
        }
        return data(popup);
    }

    /** Sent without a signed-in user too: records that the device removed the app. */
    private JsonObject deleteApp(Map<String, String> p) {
        String appId = p.getOrDefault("app_id", "");
        if (appId.isEmpty())
            throw error("The app id is missing.");
        deletedApps.computeIfAbsent(p.getOrDefault("device_id", ""), k -> new HashSet<>()).add(appId);
        return data("The app has been marked as deleted.");
    }

    // ---- storage -------------------------------------------------------------------------------

    private Reply storage(String relative) throws IOException {
        if (RANKING_FILE.equals(relative))
            return json(200, ranking());
        File file = new File(storageDir, relative).getCanonicalFile();
        if (!file.toPath().startsWith(storageDir.toPath()) || !file.isFile())
            throw new ApiException(json(404, message("File not found")));
        String type = file.getName().endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(file.toPath()));
    }

    /** {"ranking":[TopPlayer...]}: the accounts by balance, with each one's previous position. */
    private JsonObject ranking() {
        List<Account> players = new ArrayList<>(accounts.values());
        players.sort((a, b) -> a.total != b.total ? Double.compare(b.total, a.total) : Integer.compare(a.id, b.id));
        players = players.subList(0, Math.min(100, players.size()));
        Map<Integer, Integer> positions = new HashMap<>();
        JsonArray list = new JsonArray();
        for (int i = 0; i < players.size(); i++) {
            Account account = players.get(i);
            positions.put(account.id, i + 1);
            JsonObject player = new JsonObject();
            player.addProperty("id", account.id);
            player.addProperty("first_name", account.firstName);
            player.addProperty("last_name", account.lastName);
            if (account.country != null)
                player.addProperty("country_code", account.country);
            player.addProperty("prev_position", lastRanking.getOrDefault(account.id, i + 1));
            player.addProperty("total", account.total);
            list.add(player);
        }
        lastRanking = positions;
        JsonObject ranking = new JsonObject();
        ranking.add("ranking", list);
        return ranking;
    }

    private JsonElement readJson(String relative) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(storageDir, relative).toPath()),
                    StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Missing storage file " + relative, e);
        }
    }

    private JsonObject findOffer(int campaignId, int targetId) {
        File[] files = new File(storageDir, "json/offers").listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null)
            return null;
        Arrays.sort(files);
        for (File file : files) {
            for (JsonElement offer : readJson("json/offers/" + file.getName()).getAsJsonArray()) {
                JsonObject o = offer.getAsJsonObject();
                if (o.get("campaign_id").getAsInt() == campaignId && o.get("target_id").getAsInt() == targetId)
                    return o;
            }
        }
        return null;
    }

    // ---- helpers -------------------------------------------------------------------------------

    private Account newAccount(String email, String firstName, String lastName) {
        Account account = new Account();
        account.id = nextAccountId++;
        account.email = email;
        account.firstName = firstName;
        account.lastName = lastName;
        do {
            account.refId = randomHex(4).toUpperCase(Locale.ROOT);
        } while (refIdTaken(account.refId));
        accounts.put(account.id, account);
        return account;
    }

    private boolean refIdTaken(String refId) {
        for (Account a : accounts.values()) {
            if (refId.equals(a.refId))
                return true;
        }
        return false;
    }

    private Account findByEmail(String email) {
        if (email == null || email.isEmpty())
            return null;
        for (Account a : accounts.values()) {
            if (a.email.equalsIgnoreCase(email))
                return a;
        }
        return null;
    }

    /** The domain User fields the sign-in handlers save, the tokens and expires_in. */
    private JsonObject signInPayload(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("email", account.email);
        user.addProperty("first_name", account.firstName);
        user.addProperty("last_name", account.lastName);
        if (account.country != null)
            user.addProperty("country_code", account.country);
        user.addProperty("ref_id", account.refId);
        user.addProperty("completed_offers", account.completedOffers);
        user.addProperty("current_unused_offers", account.currentUnusedOffers);
        user.addProperty("referrals", account.referrals);
        user.addProperty("total", account.total);
        user.addProperty("redeem_ref_code", account.redeemedRefCode);
        issueTokens(account, user);
        return user;
    }

    private void issueTokens(Account account, JsonObject target) {
        long now = System.currentTimeMillis();
        Token access = new Token(randomHex(20), account.id, now + accessTokenTtl * 1000L, null);
        Token refresh = new Token(randomHex(20), account.id, now + REFRESH_TOKEN_TTL * 1000L, access.value);
        accessTokens.put(access.value, access);
        refreshTokens.put(refresh.value, refresh);
        target.addProperty("access_token", access.value);
        target.addProperty("refresh_token", refresh.value);
        target.addProperty("expires_in", accessTokenTtl);
    }

    private Account authenticate(String accessToken) {
        Token token = accessToken == null ? null : accessTokens.get(accessToken);
        if (token == null)
            throw authError("The access token provided is invalid.");
        if (token.isExpired())
            throw authError("The access token provided has expired.");
        return accounts.get(token.accountId);
    }

    /** A device id belongs to the first account that sends it; other accounts are refused on it. */
    private void bindDevice(Account account, String deviceId) {
        if (deviceId == null || deviceId.isEmpty())
            return;
        Integer owner = deviceOwners.putIfAbsent(deviceId, account.id);
        if (owner != null && owner != account.id)
            throw error(DEVICE_TAKEN);
    }

    private Account checkResetToken(String email, String token) {
        Account account = findByEmail(email);
        ResetToken reset = account == null ? null : resetTokens.get(account.email.toLowerCase(Locale.ROOT));
        if (reset == null || !reset.token.equals(token) || System.currentTimeMillis() >= reset.expiresAt)
            throw error("This password reset token is invalid.");
        return account;
    }

    private void checkPassword(String password) {
        if (password.length() < MIN_PASSWORD || password.length() > MAX_PASSWORD)
            throw error("The password must be between " + MIN_PASSWORD + " and " + MAX_PASSWORD + " characters.");
    }

    private void setPassword(Account account, String password) {
        account.salt = randomHex(16);
        account.passwordHash = hash(password, account.salt);
    }

    private JsonObject balancePayload(Account account) {
        JsonObject payload = new JsonObject();
        payload.addProperty("total", account.total);
        payload.addProperty("current_unused_offers", account.currentUnusedOffers);
        payload.addProperty("referrals", account.referrals);
        return payload;
    }

    private Action addAction(Account account, String type, String status, double payment, String campaignDetails) {
        Action action = new Action();
        action.id = nextActionId++;
        action.accountId = account.id;
        action.type = type;
        action.status = status;
        action.payment = payment;
        action.campaignDetails = campaignDetails;
        actions.add(action);
        return action;
    }

    /** A Campaign action left pending for 10 hours is rejected. */
    private String status(Action action) {
        if ("Pending".equals(action.status) && System.currentTimeMillis() - action.createdAt >= PENDING_ACTION_MS)
            action.status = "Rejected";
        return action.status;
    }

    private static String formatDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(SERVER_ZONE));
        return format.format(new Date(millis));
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static int parseInt(String value, String name) {
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            throw error("The " + name + " is not valid.");
        }
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : null;
    }

    private String randomHex(int bytes) {
        byte[] buffer = new byte[bytes];
        random.nextBytes(buffer);
        return hex(buffer);
    }

    private static String hex(byte[] bytes) {
        return HexFormat.of().formatHex(bytes);
    }

    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hash(String password, String salt) {
        try {
            KeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 10000, 256);
            return hex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static JsonObject data(JsonElement payload) {
        JsonObject reply = new JsonObject();
        reply.add("data", payload);
        return reply;
    }

    private static JsonObject data(String text) {
        return data(new JsonPrimitive(text));
    }

    private static JsonObject message(String text) {
        JsonObject body = new JsonObject();
        body.addProperty("errorMessage", text);
        return body;
    }

    /** 400 {"errorMessage": text}: what ResponseHandlerBase, the sign-in handlers and CallbackWrapper show. */
    private static ApiException error(String text) {
        return new ApiException(json(400, message(text)));
    }

    /** 400 {"<field>": text}: the sign-in style handlers read "email" before "errorMessage". */
    private static ApiException fieldError(String field, String text) {
        JsonObject body = new JsonObject();
        body.addProperty(field, text);
        return new ApiException(json(400, body));
    }

    /** 401 with error_description, which VolleyExecutor shows (and then refreshes the token). */
    private static ApiException authError(String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error_description", description);
        return new ApiException(json(401, body));
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- state ---------------------------------------------------------------------------------

    /** A reset-password email the server "sent": to whom, and the reset link it carries. */
    public static final class Email {
        public final String to;
        public final String link;

        Email(String to, String link) {
            this.to = to;
            this.link = link;
        }

        @Override
        public String toString() {
            return "To: " + to + " | Link: " + link;
        }
    }

    private static final class Account {
        int id;
        String email;
        String passwordHash;
        String salt;
        String socialKey;
        String firstName;
        String lastName;
        String country;
        String refId;
        int completedOffers;
        int currentUnusedOffers;
        int referrals;
        double total;
        boolean redeemedRefCode;
        long lastDailyReward;
        String appVersion;
        String fcmToken;
    }

    private static final class Token {
        final String value;
        final int accountId;
        final long expiresAt;
        final String pairedAccessToken;

        Token(String value, int accountId, long expiresAt, String pairedAccessToken) {
            this.value = value;
            this.accountId = accountId;
            this.expiresAt = expiresAt;
            this.pairedAccessToken = pairedAccessToken;
        }

        boolean isExpired() {
            return System.currentTimeMillis() >= expiresAt;
        }
    }

    private static final class ResetToken {
        final String token;
        final long expiresAt;

        ResetToken(String token, long expiresAt) {
            this.token = token;
            this.expiresAt = expiresAt;
        }
    }

    /** What user_actions and user_withdraws list: an account's action or withdraw. */
    private static class Entry {
        int id;
        int accountId;
        final long createdAt = System.currentTimeMillis();
    }

    private static final class Action extends Entry {
        String type;
        String status;
        double payment;
        String campaignDetails;
        String campaignId = "";
        String targetId = "";
        String actionToken;
    }

    private static final class Withdraw extends Entry {
        double value;
        String method;
        String accountNumber;
        String status;
    }

    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static final class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Reply reply;

        ApiException(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }
}
