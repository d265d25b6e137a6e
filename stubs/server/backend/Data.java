package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The backend stand-in's records, kept in memory only, and the rules its endpoints share
 * (who may see an event, how list items and people look in the replies).
 * Every access runs under the lock on this class.
 */
public final class Data {

    /** Events per page of the paged lists; skip is a page index. */
    static final int PAGE = 10;

    /** The fixed categories; the first, ID 0, stands for the private list. */
    static final String[] CATEGORIES = {"Private", "Party", "Sports", "Music", "Travel", "Family"};
    static final int[] CATEGORY_COLOURS = {0x455A64, 0xE91E63, 0x4CAF50, 0x9C27B0, 0x2196F3, 0xFF9800};

    /** The fixed clip themes, ids 1 to n. */
    static final String[] THEMES = {"Sunrise", "Ocean", "Forest", "Night"};
    static final int[] THEME_COLOURS = {0xFFB300, 0x0277BD, 0x2E7D32, 0x283593};

    /** An account. premium and remainingDays are set by nothing but test code. */
    public static final class User {
        public boolean premium;
        public int remainingDays;
        int id;
        String loginName, name, email, password;
        String phone = "", bio = "", dob = "", pic = "";
        boolean verified, notify = true, isPublic;
        String resetCode;
        /** What the last SetDeviceID call registered ("" until then). */
        public String device = "";
        int defaultEventId;
        final Set<Integer> friends = new LinkedHashSet<>();
    }

    static final class Event {
        int id, creator, categoryId;
        String name, description = "", location = "", date, start, end, tag = "", pic = "";
        boolean isPublic, isDefault;
        final Set<Integer> likes = new LinkedHashSet<>();
        final Set<Integer> cohosts = new LinkedHashSet<>();
        final Set<Integer> joined = new LinkedHashSet<>();
        /** invitee's user id → invitation id */
        final Map<Integer, Integer> invited = new LinkedHashMap<>();
        /** user id → "Going", "Maybe" or "Decline" */
        final Map<Integer, String> responses = new HashMap<>();
        final List<FileRec> files = new ArrayList<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static final class FileRec {
        int id, uploader;
        String name;
        boolean isVideo;
    }

    static final class Comment {
        int user;
        String message;
        Date time;
    }

    static final class Clip {
        int id, eventId, creator, themeId;
        String title, tag, video, thumb;
        final List<String> files = new ArrayList<>();
    }

    static final class FriendRequest {
        int id, from, to;
    }

    static final class Note {
        int user;
        String code, message, image, eventId = "", clipId = "";
        Date time;
    }

    static final class Mail {
        String to, text;
    }

    static final Map<Integer, User> users = new LinkedHashMap<>();
    static final Map<String, Integer> tokens = new HashMap<>();
    static final Map<String, Integer> verifyTokens = new HashMap<>();
    static final Map<Integer, Event> events = new LinkedHashMap<>();
    static final Map<Integer, Clip> clips = new LinkedHashMap<>();
    static final Map<Integer, FriendRequest> requests = new LinkedHashMap<>();
    static final List<Note> notes = new ArrayList<>();
    static final List<Mail> mails = new ArrayList<>();
    static final List<JSONObject> feedback = new ArrayList<>();
    /** stored file name → bytes, served at files/<name> and files/Thumb/<name> */
    static final Map<String, byte[]> files = new HashMap<>();

    static int nextUser = 1, nextEvent = 1, nextStored = 1, nextFile = 1, nextClip = 1, nextRequest = 1, nextInvite = 1;
    static final SecureRandom random = new SecureRandom();

    private Data() {
    }

    // ---- users ----

    static User newUser(String loginName, String email) {
        User u = new User();
        u.id = nextUser++;
        u.loginName = loginName;
        u.name = loginName;
        u.email = email;
        users.put(u.id, u);
        // every user gets a default event; their stories are the clips made on it
        Event e = new Event();
        e.id = nextEvent++;
        e.creator = u.id;
        e.name = "Story";
        e.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        e.start = "00:00";
        e.end = "23:59";
        e.isPublic = true;
        e.isDefault = true;
        events.put(e.id, e);
        u.defaultEventId = e.id;
        return u;
    }

    static User byEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    static User byLoginName(String name) {
        for (User u : users.values()) {
            if (u.loginName.equalsIgnoreCase(name.trim())) return u;
        }
        return null;
    }

    /** A user named by e-mail or by login name. */
    static User byLogin(String login) {
        User u = byEmail(login);
        return u != null ? u : byLoginName(login);
    }

    static String newToken(User u) {
        String t = hex(24);
        tokens.put(t, u.id);
        return t;
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static boolean activePremium(User u) {
        return u.premium && u.remainingDays > 0;
    }

    /** Pictures a clip may use: the limits the clip screen applies. */
    static int maxImages(User u) {
        return activePremium(u) ? 20 : 5;
    }

    static boolean pending(int from, int to) {
        for (FriendRequest r : requests.values()) {
            if (r.from == from && r.to == to) return true;
        }
        return false;
    }

    /** Followers of a user: their friends and those who sent them a request still pending. */
    static List<User> followers(User u) {
        Set<Integer> ids = new LinkedHashSet<>(u.friends);
        for (FriendRequest r : requests.values()) if (r.to == u.id) ids.add(r.from);
        return sortedUsers(ids);
    }

    /** Followings of a user: their friends and those they sent a request still pending. */
    static List<User> followings(User u) {
        Set<Integer> ids = new LinkedHashSet<>(u.friends);
        for (FriendRequest r : requests.values()) if (r.from == u.id) ids.add(r.to);
        return sortedUsers(ids);
    }

    static List<User> sortedUsers(Iterable<Integer> ids) {
        List<User> list = new ArrayList<>();
        for (Integer id : ids) if (users.containsKey(id)) list.add(users.get(id));
        list.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
        return list;
    }

    // ---- events ----

    static boolean isMember(Event e, int user) {
        return e.invited.containsKey(user) || e.joined.contains(user);
    }

    static boolean manages(Event e, int user) {
        return e.creator == user || e.cohosts.contains(user);
    }

    /** Private events are seen by their host, co-hosts and guests only. */
    static boolean canView(Event e, int user) {
        return e.isPublic || manages(e, user) || isMember(e, user);
    }

    static String cohostNames(Event e) {
        List<String> names = new ArrayList<>();
        for (Integer id : e.cohosts) names.add(users.get(id).name);
        return String.join(",", names);
    }

    static String fileUrl(String name) {
        return Backend.base() + "files/" + name;
    }

    static String thumbUrl(String name) {
        return Backend.base() + "files/Thumb/" + name;
    }

    static JSONArray filesJson(Event e) throws Exception {
        JSONArray a = new JSONArray();
        for (FileRec f : e.files) {
            JSONObject o = new JSONObject();
            o.put("ID", f.id);
            o.put("FileName", f.name);
            o.put("ThumbUrl", thumbUrl(f.name));
            o.put("IsVideo", f.isVideo);
            a.put(o);
        }
        return a;
    }

    /** An event as the feed, favourites and profile lists read it, for the given viewer. */
    static JSONObject eventItem(Event e, User viewer, boolean cohostCountsAsInvited) throws Exception {
        User c = users.get(e.creator);
        boolean invited = isMember(e, viewer.id) || (cohostCountsAsInvited && e.cohosts.contains(viewer.id));
        JSONObject o = new JSONObject();
        o.put("EventID", e.id);
        o.put("EventName", e.name);
        o.put("EventDate", e.date + " " + e.start);
        o.put("EventPic", e.pic.isEmpty() ? "" : thumbUrl(e.pic));
        o.put("EventDescription", e.description);
        o.put("CategoryId", e.categoryId);
        o.put("creatorId", c.id);
        o.put("creatorname", c.name);
        o.put("creatorpic", c.pic);
        o.put("listFiles", filesJson(e));
        o.put("TotalLikes", e.likes.size());
        o.put("isEventLike", e.likes.contains(viewer.id));
        o.put("CoHost", cohostNames(e));
        o.put("IsPublicEvent", e.isPublic);
        o.put("EventType", e.isPublic ? "P" : "M");
        o.put("IsInvited", invited ? "1" : "0");
        return o;
    }

    /** One page (skip = page index) of a list; an empty array ends paging. */
    static JSONArray page(List<Event> list, int skip, User viewer) throws Exception {
        list.sort((a, b) -> b.id - a.id);
        JSONArray a = new JSONArray();
        for (int i = Math.max(skip, 0) * PAGE; i < list.size() && i < (Math.max(skip, 0) + 1) * PAGE; i++) {
            a.put(eventItem(list.get(i), viewer, false));
        }
        return a;
    }

    static Clip latestClip(int eventId) {
        Clip last = null;
        for (Clip c : clips.values()) if (c.eventId == eventId) last = c;
        return last;
    }

    // ---- notifications and mail ----

    static void note(int user, String code, User actor, String message, String eventId, String clipId) {
        Note n = new Note();
        n.user = user;
        n.code = code;
        n.message = message;
        n.image = actor.pic;
        n.eventId = eventId;
        n.clipId = clipId;
        n.time = new Date();
        notes.add(n);
    }

    static void mail(String to, String text) {
        Mail m = new Mail();
        m.to = to;
        m.text = text;
        mails.add(m);
        System.out.println("---- mail to " + to + " ----\n" + text + "\n---- end of mail ----");
    }

    /** A time as the app reads it: UTC, yyyy-MM-ddTHH:mm:ss. */
    static String time(Date d) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(d);
    }

    // ---- JSON helpers (only the API both org.json builds share) ----

    /** The text of a key, "" when missing or null. */
    static String str(JSONObject o, String key) {
        return o.isNull(key) ? "" : String.valueOf(o.opt(key));
    }

    /** A number or numeric text as int, -1 when missing or not a number. */
    static int num(Object v) {
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /** A boolean or "true"/"false" text, null when neither. */
    static Boolean bool(Object v) {
        if (v instanceof Boolean) return (Boolean) v;
        String s = String.valueOf(v).trim();
        if (s.equalsIgnoreCase("true")) return true;
        if (s.equalsIgnoreCase("false")) return false;
        return null;
    }
}
