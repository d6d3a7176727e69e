package stubs.firebase;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the Firebase stand-in (not a Firebase class): fills the stand-ins with the sample venue
 * in stubs/data/firebase on the classpath, through the same API the app uses: database.json into
 * the Realtime Database, auth_users.json into the sign-in accounts, firestore.json (document path
 * -> fields) into Firestore and storage.json (object path -> file) into Storage.
 * In the data, "${backend_url}" stands for the base URL of the local backend stand-in (the
 * argument of seed, else the system property mpos.backend.url; without either the local_users
 * node is left out), and "${date+N}" for the GMT date N days from today (yyyy-MM-dd).
 * reset() empties every stand-in and signs out, for a clean start between tests.
 */
public final class FirebaseSeeder {
    public static final String DATA = "stubs/data/firebase/";
    public static final String BACKEND_URL_PROPERTY = "mpos.backend.url";
    private static final Pattern DATE = Pattern.compile("\\$\\{date([+-]\\d+)\\}");

    private FirebaseSeeder() {
    }

    /** Seeds the sample venue; the backend URL may be null (then the property is used). */
    @SuppressWarnings("unchecked")
    public static void seed(String backendUrl) {
        String url = backendUrl != null ? backendUrl : System.getProperty(BACKEND_URL_PROPERTY);
        Map<String, Object> database = (Map<String, Object>) resolve(Json.parse(text("database.json")), url);
        if (url == null) {
            database.remove("local_users");
        }
        FirebaseDatabase.getInstance().getReference().updateChildren(database);

        for (Object item : (List<Object>) Json.parse(text("auth_users.json"))) {
            Map<String, Object> account = (Map<String, Object>) item;
            AuthAccounts.add((String) account.get("uid"), (String) account.get("email"), (String) account.get("password"),
                    (String) account.get("photo_url"), (Map<String, Object>) account.get("claims"));
        }

        Map<String, Object> documents = (Map<String, Object>) resolve(Json.parse(text("firestore.json")), url);
        for (Map.Entry<String, Object> document : documents.entrySet()) {
            String path = document.getKey();
            int slash = path.lastIndexOf('/');
            FirebaseFirestore.getInstance().collection(path.substring(0, slash)).document(path.substring(slash + 1)).set(document.getValue());
        }

        Map<String, Object> objects = (Map<String, Object>) Json.parse(text("storage.json"));
        for (Map.Entry<String, Object> object : objects.entrySet()) {
            FirebaseStorage.getInstance().getReference().child(object.getKey()).putBytes(bytes((String) object.getValue()));
        }
    }

    /**
     * Empties the database, Firestore, Storage and the account list, and signs out, as a new
     * process would find them; the auth listeners of earlier screens are dropped first.
     */
    public static void reset() {
        ((List<?>) field(FirebaseAuth.getInstance(), "authStateListeners")).clear();
        ((List<?>) field(FirebaseAuth.getInstance(), "idTokenListeners")).clear();
        FirebaseAuth.getInstance().signOut();
        AuthAccounts.clear();
        call(field(FirebaseDatabase.getInstance(), "repo"), "reset");
        call(field(FirebaseFirestore.getInstance(), "store"), "reset");
        call(FirebaseStorage.getInstance(), "clear");
    }

    private static Object resolve(Object value, String url) {
        if (value instanceof String) {
            return resolveText((String) value, url);
        }
        if (value instanceof Map) {
            Map<String, Object> resolved = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                resolved.put(resolveText(String.valueOf(entry.getKey()), url), resolve(entry.getValue(), url));
            }
            return resolved;
        }
        if (value instanceof List) {
            List<Object> resolved = new ArrayList<>();
            for (Object item : (List<?>) value) {
                resolved.add(resolve(item, url));
            }
            return resolved;
        }
        return value;
    }

    private static String resolveText(String text, String url) {
        if (url != null) {
            text = text.replace("${backend_url}", url);
        }
        Matcher matcher = DATE.matcher(text);
        StringBuffer resolved = new StringBuffer();
        while (matcher.find()) {
            Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(matcher.group(1)));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            matcher.appendReplacement(resolved, format.format(day.getTime()));
        }
        matcher.appendTail(resolved);
        return resolved.toString();
    }

    private static String text(String name) {
        return new String(bytes(name), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String name) {
        try (InputStream in = FirebaseSeeder.class.getClassLoader().getResourceAsStream(DATA + name)) {
            if (in == null) {
                throw new IllegalStateException("Seed data " + DATA + name + " is not on the classpath");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("Could not read seed data " + name, e);
        }
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void call(Object owner, String method) {
        try {
            Method m = owner.getClass().getDeclaredMethod(method);
            m.setAccessible(true);
            m.invoke(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
