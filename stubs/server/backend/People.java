/*
 * Serves the account, profile, friend, notification, settings and feedback part of the API,
 * putting its handlers into the same path-to-handler map that Events fills. Registration and
 * password reset e-mail a token or code through Data.mail, and later requests that bring it back
 * mark the user verified or set the new password. Password login and social sign-in both end in
 * loginReply, which issues the access token and the premium-dependent limits. Friend requests live
 * in Data.requests: an accepted request, or two requests in opposite directions, goes through
 * befriend, which adds each user to the other's friends and removes the requests between them both
 * ways. Notifications that Data.note records are read back newest first and grouped by UTC day,
 * and forget removes those tied to an event or clip that Events deletes.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import backend.Backend.Handler;
import backend.Backend.Refusal;
import backend.Backend.Req;
import backend.Data.FriendRequest;
import backend.Data.Note;
import backend.Data.User;

import static backend.Backend.ok;
import static backend.Data.bool;
import static backend.Data.num;
import static backend.Data.str;

/** Accounts, profiles, friends, notifications, settings and feedback of the backend stand-in. */
final class People {

    private People() {
    }

    static void register(Map<String, Handler> r) {
        r.put("api/account/registernewnew", People::register);
        r.put("api/account/loginnew", People::login);
        r.put("verify", People::verify);
        r.put("api/account/resendmail", People::resendMail);
        r.put("api/account/forgotpassword", People::forgotPassword);
        r.put("api/account/resetpassword", People::resetPassword);
        r.put("api/account/loginwithfacebook", q -> social(str(q.json(), "email"), str(q.json(), "ProfileName"), str(q.json(), "ProfilePic")));
        r.put("api/account/loginwithgoogle", q -> social(str(q.json(), "email"), str(q.json(), "name"), str(q.json(), "picture")));
        r.put("api/user/setdeviceid", People::setDeviceId);
        r.put("api/user/currentpackageinfo", People::packageInfo);
        r.put("api/user/upgradetopremium", q -> {
            q.me();
            throw new Refusal("No payment service is available here, so the upgrade was not paid.");
        });
        r.put("api/user/notificationsetting", People::settings);
        r.put("api/user/getuserprofilewithweclipstory", People::profile);
        r.put("api/user/setprofile", People::setProfile);
        r.put("api/user/setpicture", People::setPicture);
        r.put("api/user/getalluser", People::searchUsers);
        r.put("api/friend/create", People::friendRequest);
        r.put("api/friend/getall", People::friendRequests);
        r.put("api/friend/requestconfirm", People::confirm);
        r.put("api/friend/getfollower", q -> followList(q, true));
        r.put("api/friend/getfolloweing", q -> followList(q, false));
        r.put("api/friend/getuserwithfriends", People::usersWithFriends);
        r.put("api/notification/getnotificationnew", People::notifications);
        r.put("api/feedback/create", People::feedback);
    }

    // ---- accounts ----

    private static Object register(Req r) throws Exception {
        JSONObject b = r.json();
        String email = str(b, "Email").trim();
        String name = str(b, "UserName").trim();
        String password = str(b, "Password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Refusal("Please enter a valid e-mail address.");
        if (name.isEmpty()) throw new Refusal("Please enter a user name.");
        if (name.contains("@")) throw new Refusal("A user name may not contain @.");
        if (password.isEmpty()) throw new Refusal("Please enter a password.");
        if (!password.equals(str(b, "ConfirmPassword"))) throw new Refusal("The password and its confirmation do not match.");
        if (Data.byLoginName(name) != null) throw new Refusal("The user name " + name + " is already taken.");
        if (Data.byEmail(email) != null) throw new Refusal("The e-mail " + email + " is already registered.");
        User u = Data.newUser(name, email);
        u.password = password;
        u.phone = str(b, "PhoneNumber").trim();
        sendVerification(u);
        return ok("Registered. A verification mail was sent to " + email + ".");
    }

    private static void sendVerification(User u) {
        String token = Data.hex(16);
        Data.verifyTokens.put(token, u.id);
        Data.mail(u.email, "Subject: Please verify your e-mail\n\nHello " + u.name + ",\n"
                + "open this link to verify your e-mail address and complete your profile:\n"
                + Backend.base() + "verify?token=" + token + "\n");
    }

    private static Object verify(Req r) throws Exception {
        String token = r.param("token");
        Integer id = token == null ? null : Data.verifyTokens.get(token);
        if (id == null) throw new Refusal("This verification link is not valid.");
        User u = Data.users.get(id);
        u.verified = true;
        return ok("The e-mail address " + u.email + " is verified. You can log in now.");
    }

    private static Object login(Req r) throws Exception {
        Map<String, String> form = Backend.parseQuery(r.text(), true);
        String login = form.get("username");
        String password = form.get("password");
        User u = login == null ? null : Data.byLogin(login);
        if (u == null || u.password == null || !u.password.equals(password)) {
            throw new Refusal("The user name or password is incorrect.");
        }
        return loginReply(u);
    }

    private static JSONObject loginReply(User u) throws Exception {
        boolean premium = Data.activePremium(u);
        JSONObject o = new JSONObject();
        o.put("Success", true);
        o.put("access_token", Data.newToken(u));
        o.put("token_type", "bearer");
        o.put("expires_in", 1209599);
        o.put("UserID", u.id);
        o.put("UserName", u.name);
        o.put("LoginUserName", u.loginName);
        o.put("EmailID", u.email);
        o.put("ProfilePic", u.pic);
        o.put("IsNotificationEnable", u.notify);
        o.put("IsPublic", u.isPublic);
        o.put("UserDob", u.dob);
        o.put("PhoneNumber", u.phone);
        o.put("Bio", u.bio);
        o.put("MaxImageForWeClip", Data.maxImages(u));
        o.put("MaxVideoDurationInMinute", premium ? 5 : 1);
        o.put("MaxVideoForWeclip", premium ? 5 : 1);
        o.put("MaxVideoSize", premium ? 100 : 20);
        o.put("MaxStorageSize", premium ? 5000 : 500);
        o.put("IsProfileCompleted", u.verified);
        o.put("IsPremiumUser", String.valueOf(u.premium));
        return o;
    }

    /** The user a bare-text request names (query first, then the body text), or null. */
    private static User named(Req r) {
        String name = r.param("username");
        if (name == null) name = r.text();
        return name.trim().isEmpty() ? null : Data.byLogin(name);
    }

    private static Object resendMail(Req r) throws Exception {
        User u = named(r);
        if (u == null) u = r.user;
        if (u == null) throw new Refusal("No account uses that e-mail.");
        if (u.verified) throw new Refusal("The e-mail is already verified; please log in.");
        sendVerification(u);
        return ok("The verification mail was sent again to " + u.email + ".");
    }

    private static Object forgotPassword(Req r) throws Exception {
        User u = named(r);
        if (u == null) throw new Refusal("No account uses that e-mail.");
        u.resetCode = String.format("%06d", Data.random.nextInt(1000000));
        Data.mail(u.email, "Subject: Your password reset code\n\nHello " + u.name + ",\n"
                + "your password reset code is " + u.resetCode + "\n");
        JSONObject o = ok("A reset code was sent to " + u.email + ".");
        o.put("ID", String.valueOf(u.id));
        return o;
    }

    private static Object resetPassword(Req r) throws Exception {
        JSONObject b = r.json();
        User u = Data.users.get(num(b.opt("UserID")));
        String password = str(b, "Password");
        if (u == null || u.resetCode == null || !u.resetCode.equals(str(b, "Code").trim())) {
            throw new Refusal("The reset code is not valid.");
        }
        if (password.isEmpty()) throw new Refusal("Please enter a new password.");
        if (!password.equals(str(b, "ConfirmPassword"))) throw new Refusal("The password and its confirmation do not match.");
        u.password = password;
        u.resetCode = null;
        return ok("Your password was changed. You can log in now.");
    }

    /** Facebook and Google sign-in: finds or creates a verified user by e-mail. */
    private static Object social(String email, String name, String picture) throws Exception {
        email = email.trim();
        name = name.trim();
        if (!email.contains("@")) throw new Refusal("The sign-in gave no e-mail address.");
        User u = Data.byEmail(email);
        if (u == null) {
            String stem = (name.isEmpty() ? email.substring(0, email.indexOf('@')) : name).replaceAll("[^A-Za-z0-9._]", "");
            if (stem.isEmpty()) stem = "user";
            String login = stem;
            for (int i = 2; Data.byLoginName(login) != null; i++) login = stem + i;
            u = Data.newUser(login, email);
            if (!name.isEmpty()) u.name = name;
        }
        u.verified = true;
        if (u.pic.isEmpty() && picture.contains("http")) u.pic = picture;
        return loginReply(u);
    }

    private static Object setDeviceId(Req r) throws Exception {
        r.me().device = r.text();
        return ok("The device was registered.");
    }

    private static Object packageInfo(Req r) throws Exception {
        User u = r.me();
        JSONObject data = new JSONObject();
        data.put("IsPremium", String.valueOf(u.premium));
        data.put("RemainingDays", String.valueOf(u.remainingDays));
        JSONObject o = new JSONObject();
        o.put("Success", true);
        o.put("Data", data);
        return o;
    }

    private static Object settings(Req r) throws Exception {
        User u = r.me();
        Boolean isPublic = bool(r.param("IsPublic"));
        Boolean enable = bool(r.param("IsEnable"));
        if (isPublic == null || enable == null) throw new Refusal("IsPublic and IsEnable must be true or false.");
        u.isPublic = isPublic;
        u.notify = enable;
        return ok("Your settings were saved.");
    }

    private static Object feedback(Req r) throws Exception {
        User u = r.me();
        JSONObject b = r.json();
        JSONObject f = new JSONObject();
        f.put("UserID", u.id);
        f.put("AppRating", num(b.opt("AppRating")));
        f.put("Feedback", str(b, "Feedback"));
        f.put("RecommendRating", str(b, "RecommendRating"));
        f.put("Date", Data.time(new java.util.Date()));
        Data.feedback.add(f);
        return ok("Thank you for your feedback.");
    }

    // ---- profiles ----

    /** The user named by a query id, else the viewer. */
    static User target(Req r, String key) {
        String id = r.param(key);
        if (id == null || id.trim().isEmpty()) return r.me();
        User u = Data.users.get(num(id));
        if (u == null) throw new Refusal("No such user.");
        return u;
    }

    private static Object profile(Req r) throws Exception {
        User me = r.me();
        User u;
        try {
            u = target(r, "id");
        } catch (Refusal no) {
            // the screen reads these two even on a failure
            JSONObject o = new JSONObject(Backend.failure(no.getMessage()));
            o.put("isOwnProfile", "0");
            o.put("ProfilePic", "");
            return o;
        }
        Data.Event story = Data.events.get(u.defaultEventId);
        Data.Clip clip = Data.latestClip(story.id);
        int events = 0;
        for (Data.Event e : Data.events.values()) {
            if (e.creator == u.id && !e.isDefault && Data.canView(e, me.id)) events++;
        }
        String status = "";
        if (me != u) {
            if (me.friends.contains(u.id)) status = "Following";
            else if (Data.pending(me.id, u.id)) status = "Request sent";
        }
        JSONObject o = new JSONObject();
        o.put("Success", true);
        o.put("UserID", u.id);
        o.put("UserName", u.name);
        o.put("EmailId", u.email);
        o.put("Bio", u.bio);
        o.put("DOB", u.dob);
        o.put("ProfilePic", u.pic);
        o.put("TotalEvents", String.valueOf(events));
        o.put("Follwers", String.valueOf(Data.followers(u).size()));
        o.put("Following", String.valueOf(Data.followings(u).size()));
        o.put("isOwnProfile", me == u ? "1" : "0");
        o.put("RequestStatus", status);
        o.put("DefultEventId", String.valueOf(story.id));
        o.put("DefultEventName", story.name);
        o.put("IsLike", story.likes.contains(me.id));
        o.put("TotalLikeCount", String.valueOf(story.likes.size()));
        o.put("WeclipImagePath", clip == null ? "" : clip.thumb);
        o.put("WeclipVideoPath", clip == null ? "" : clip.video);
        o.put("WeClipTitle", clip == null ? "" : clip.title);
        o.put("WeClipTag", clip == null ? "" : clip.tag);
        return o;
    }

    private static Object setProfile(Req r) throws Exception {
        User u = r.me();
        JSONObject b = r.json();
        String name = str(b, "UserName").trim();
        if (name.isEmpty()) throw new Refusal("Please enter a name.");
        u.name = name;
        u.bio = str(b, "Bio");
        u.dob = str(b, "DOB");
        return ok("Your profile was saved.");
    }

    private static Object setPicture(Req r) throws Exception {
        User u = r.me();
        List<String> names = Backend.storeFiles(r);
        if (names.isEmpty()) throw new Refusal("No picture was sent.");
        u.pic = Data.fileUrl(names.get(0));
        JSONObject o = ok("Your picture was saved.");
        o.put("ImagePath", u.pic);
        return o;
    }

    // ---- friends ----

    private static Object friendRequest(Req r) throws Exception {
        User me = r.me();
        JSONObject b = r.json();
        User to = Data.users.get(num(b.opt("SendToId")));
        if (to == null && !str(b, "SendToEmail").trim().isEmpty()) to = Data.byEmail(str(b, "SendToEmail"));
        if (to == null) throw new Refusal("No such user.");
        if (to == me) throw new Refusal("You cannot send a friend request to yourself.");
        if (me.friends.contains(to.id)) throw new Refusal("You are already friends.");
        if (Data.pending(me.id, to.id)) return ok("The friend request was already sent.");
        for (FriendRequest q : Data.requests.values()) {
            if (q.from == to.id && q.to == me.id) {
                // they asked first: two requests make a friendship
                befriend(q);
                return ok("You are now friends with " + to.name + ".");
            }
        }
        FriendRequest q = new FriendRequest();
        q.id = Data.nextRequest++;
        q.from = me.id;
        q.to = to.id;
        Data.requests.put(q.id, q);
        Data.note(to.id, "FR", me, me.name + " sent you a friend request.", "", "");
        return ok("The friend request was sent.");
    }

    private static void befriend(FriendRequest q) {
        Data.users.get(q.from).friends.add(q.to);
        Data.users.get(q.to).friends.add(q.from);
        Data.requests.values().removeIf(x -> (x.from == q.from && x.to == q.to) || (x.from == q.to && x.to == q.from));
    }

    private static Object friendRequests(Req r) throws Exception {
        User me = r.me();
        List<FriendRequest> list = new ArrayList<>(Data.requests.values());
        JSONArray a = new JSONArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            FriendRequest q = list.get(i);
            if (q.to != me.id) continue;
            User from = Data.users.get(q.from);
            JSONObject o = new JSONObject();
            o.put("ID", q.id);
            o.put("SenderUserName", from.name);
            o.put("SenderProfilePic", from.pic);
            a.put(o);
        }
        return a;
    }

    private static Object confirm(Req r) throws Exception {
        User me = r.me();
        FriendRequest q = Data.requests.get(r.intParam("id"));
        if (q == null || q.to != me.id) throw new Refusal("No such friend request.");
        String response = r.trimmed("response");
        if (response.equalsIgnoreCase("Accept")) {
            befriend(q);
            return ok("You are now friends.");
        }
        if (response.equalsIgnoreCase("Reject")) {
            Data.requests.remove(q.id);
            return ok("The friend request was rejected.");
        }
        throw new Refusal("The response must be Accept or Reject.");
    }

    private static Object followList(Req r, boolean followers) throws Exception {
        User me = r.me();
        User u = target(r, "userId");
        JSONArray a = new JSONArray();
        for (User f : followers ? Data.followers(u) : Data.followings(u)) {
            JSONObject o = new JSONObject();
            o.put(followers ? "UserId" : "userID", f.id);
            o.put("UserName", f.name);
            o.put("ProfilePic", f.pic);
            o.put("EmailId", f.email);
            o.put("IsFriend", me.friends.contains(f.id));
            o.put(followers ? "IsFriendRequestPending" : "isFriendRequestPending", Data.pending(me.id, f.id));
            a.put(o);
        }
        return a;
    }

    /** Every other app user with the phone and e-mail the invite screen matches against contacts. */
    private static Object usersWithFriends(Req r) throws Exception {
        User me = r.me();
        JSONArray a = new JSONArray();
        for (User u : Data.sortedUsers(Data.users.keySet())) {
            if (u == me) continue;
            JSONObject o = new JSONObject();
            o.put("ID", u.id);
            o.put("UserName", u.name);
            o.put("Email", u.email);
            o.put("PhoneNumber", u.phone);
            // an account that gave a phone number counts as a phone sign-up, found by that number
            o.put("SignUpType", u.phone.isEmpty() ? "E" : "P");
            o.put("IsFriend", me.friends.contains(u.id) ? "1" : "0");
            o.put("isFriendRequestPending", Data.pending(me.id, u.id) ? "1" : "0");
            o.put("InvitedContact", "0");
            a.put(o);
        }
        return a;
    }

    private static Object searchUsers(Req r) throws Exception {
        User me = r.me();
        String q = r.trimmed("query").toLowerCase(Locale.ROOT);
        JSONArray a = new JSONArray();
        if (q.isEmpty()) return a;
        for (User u : Data.sortedUsers(Data.users.keySet())) {
            if (u == me || !(u.name + " " + u.loginName + " " + u.email).toLowerCase(Locale.ROOT).contains(q)) continue;
            JSONObject o = new JSONObject();
            o.put("UserId", u.id);
            o.put("UserName", u.name);
            o.put("UserPhoto", u.pic);
            o.put("Email", u.email);
            o.put("IsInvited", false);
            o.put("IsFriend", me.friends.contains(u.id) ? 1 : 0);
            o.put("isFriendRequestPending", Data.pending(me.id, u.id) ? 1 : 0);
            a.put(o);
        }
        return a;
    }

    // ---- notifications ----

    /** The user's notifications, newest first, in sections by day. */
    private static Object notifications(Req r) throws Exception {
        User me = r.me();
        SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy");
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONArray sections = new JSONArray();
        JSONObject section = null;
        for (int i = Data.notes.size() - 1; i >= 0; i--) {
            Note n = Data.notes.get(i);
            if (n.user != me.id) continue;
            String d = day.format(n.time);
            if (section == null || !section.getString("Date").equals(d)) {
                section = new JSONObject();
                section.put("Date", d);
                section.put("Notifications", new JSONArray());
                sections.put(section);
            }
            JSONObject o = new JSONObject();
            o.put("Message", n.message);
            o.put("Date", Data.time(n.time));
            o.put("UserImageUrl", n.image);
            o.put("Code", n.code);
            o.put("EventId", n.eventId);
            o.put("WeClipId", n.clipId);
            section.getJSONArray("Notifications").put(o);
        }
        return sections;
    }

    /** Drops the notifications that lead to a deleted event or clip. */
    static void forget(String eventId, List<String> clipIds) {
        Iterator<Note> it = Data.notes.iterator();
        while (it.hasNext()) {
            Note n = it.next();
            if ((n.code.equals("ER") && n.eventId.equals(eventId)) || (n.code.equals("WE") && clipIds.contains(n.clipId))) {
                it.remove();
            }
        }
    }
}
