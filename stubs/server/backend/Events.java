/*
 * Serves the event part of the app's API: register puts one handler per request path into the
 * shared map, and each handler reads a Req and returns a JSONObject or JSONArray, or throws
 * Refusal to turn down the request. Most handlers first resolve the caller with r.me(), then find
 * the event through viewable, which checks Data.canView, and test Data.manages or Data.isMember
 * before changing anything in the in-memory Data maps. Creating and editing both go through fill,
 * which validates every field before assigning any, so a refused edit leaves the event as it was.
 * New events, files, clips and invitations take their ids from the counters in Data, and
 * invitations and new clips post notifications through Data.note. Deleting an event or clips also
 * removes those records from Data.clips and calls People.forget, so notifications that point at
 * them disappear too.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import backend.Backend.Handler;
import backend.Backend.Refusal;
import backend.Backend.Req;
import backend.Data.Clip;
import backend.Data.Comment;
import backend.Data.Event;
import backend.Data.FileRec;
import backend.Data.User;

import static backend.Backend.ok;
import static backend.Data.bool;
import static backend.Data.num;
import static backend.Data.str;

/** Categories, events, their people, photos, comments and clips in the backend stand-in. */
final class Events {

    private Events() {
    }

    static void register(Map<String, Handler> r) {
        r.put("api/category/getall", Events::categories);
        r.put("api/event/uploadpicture", Events::uploadPicture);
        r.put("api/event/create", Events::create);
        r.put("api/event/update", Events::update);
        r.put("api/event/geteventdetails", Events::details);
        r.put("api/event/deleteevent", Events::delete);
        r.put("api/event/setlikeevent", Events::like);
        r.put("api/event/uploadeventfiles", Events::uploadFiles);
        r.put("api/event/geteventfiles", q -> Data.filesJson(viewable(q, "eventid")));
        r.put("api/event/deleteeventfiles", Events::deleteFiles);
        r.put("api/event/getalleventfeeddetails", Events::comments);
        r.put("api/event/saveeventfeed", Events::comment);
        r.put("api/event/makeadmin", Events::makeAdmin);
        r.put("api/event/getweclipthemes", Events::themes);
        r.put("api/event/createweclipvideo", Events::createClip);
        r.put("api/event/getweclipvideo", Events::clips);
        r.put("api/event/getweclipinfo", Events::clipInfo);
        r.put("api/event/deleteweclip", Events::deleteClips);
        r.put("api/event/getallweclip", Events::searchClips);
        r.put("api/event/getallevent", Events::searchEvents);
        r.put("api/eventrequest/getmyeventlistprivate", Events::privateList);
        r.put("api/eventrequest/getmyeventlistpublic", Events::publicList);
        r.put("api/eventrequest/getfavoriteevents", Events::favourites);
        r.put("api/eventrequest/getmyeventlist", Events::userEvents);
        r.put("api/eventrequest/joinunjoinpublicevent", Events::joinOrLeave);
        r.put("api/eventrequest/sendeventinvitation", Events::invite);
        r.put("api/eventrequest/geteventrequestuserlist", Events::answers);
        r.put("api/eventrequest/updateresponse", Events::answer);
        r.put("api/friend/getfriendsforeventinvitation", Events::inviteCandidates);
        r.put("api/friend/getcohostlist", Events::cohostCandidates);
    }

    /** The event named by a query or body value; refused when missing or not visible to the caller. */
    private static Event viewable(Req r, String key) {
        User me = r.me();
        Event e = Data.events.get(r.intParam(key));
        if (e == null || !Data.canView(e, me.id)) throw new Refusal("No such event.");
        return e;
    }

    private static Object categories(Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (int i = 0; i < Data.CATEGORIES.length; i++) {
            JSONObject o = new JSONObject();
            o.put("ID", i);
            o.put("CategoryName", Data.CATEGORIES[i]);
            o.put("ImagePath", Data.fileUrl("category_" + i + ".png"));
            a.put(o);
        }
        return a;
    }

    private static Object uploadPicture(Req r) throws Exception {
        r.me();
        List<String> names = Backend.storeFiles(r);
        if (names.isEmpty()) throw new Refusal("No picture was sent.");
        JSONObject o = ok("The picture was stored.");
        o.put("FileName", names.get(0));
        o.put("ImagePath", Data.fileUrl(names.get(0)));
        return o;
    }

    // ---- events ----

    /** Fills an event from the create/update form, refusing a missing or malformed field. */
    private static void fill(Event e, JSONObject b) {
        String name = str(b, "EventName").trim();
        String date = str(b, "EventDate").trim();
        String start = str(b, "EventStartTime").trim();
        String end = str(b, "EventEndTime").trim();
        int category = num(b.opt("CategoryId"));
        Boolean isPublic = bool(b.opt("IsPublicEvent"));
        String pic = str(b, "EventPic").trim();
        if (name.isEmpty()) throw new Refusal("Please enter the event name.");
        if (category < 0 || category >= Data.CATEGORIES.length) throw new Refusal("Please choose a category.");
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) throw new Refusal("Please enter the event date.");
        if (!start.matches("\\d{1,2}:\\d{2}")) throw new Refusal("Please enter the start time.");
        if (!end.matches("\\d{1,2}:\\d{2}")) throw new Refusal("Please enter the end time.");
        if (isPublic == null) throw new Refusal("Please say whether the event is public.");
        if (!pic.isEmpty() && !Data.files.containsKey(pic)) throw new Refusal("The event picture was not found; please upload it again.");
        e.name = name;
        e.categoryId = category;
        e.date = date;
        e.start = start.length() == 4 ? "0" + start : start;
        e.end = end.length() == 4 ? "0" + end : end;
        e.isPublic = isPublic;
        e.description = str(b, "EventDescription").trim();
        e.location = str(b, "EventLocation").trim();
        e.tag = str(b, "EventTag").trim();
        // an edit that sends no picture keeps the banner
        if (!pic.isEmpty()) e.pic = pic;
    }

    private static Object create(Req r) throws Exception {
        User me = r.me();
        Event e = new Event();
        fill(e, r.json());
        e.id = Data.nextEvent++;
        e.creator = me.id;
        Data.events.put(e.id, e);
        JSONObject o = ok("The event was created.");
        o.put("EventID", e.id);
        return o;
    }

    private static Object update(Req r) throws Exception {
        User me = r.me();
        Event e = viewable(r, "id");
        if (e.isDefault || !Data.manages(e, me.id)) throw new Refusal("Only the event's host or a co-host may edit it.");
        fill(e, r.json());
        return ok("The event was updated.");
    }

    private static Object details(Req r) throws Exception {
        User me = r.me();
        Event e = viewable(r, "eventid");
        User host = Data.users.get(e.creator);
        int going = 0, maybe = 0;
        for (String answer : e.responses.values()) {
            if (answer.equals("Going")) going++;
            if (answer.equals("Maybe")) maybe++;
        }
        String response = e.responses.get(me.id);
        JSONObject o = new JSONObject();
        o.put("Success", true);
        o.put("EventID", e.id);
        o.put("EventName", e.name);
        o.put("CategoryId", e.categoryId);
        o.put("EventCategory", Data.CATEGORIES[e.categoryId]);
        o.put("EventDescription", e.description);
        o.put("EventLocation", e.location);
        o.put("EventTag", e.tag);
        o.put("EventDate", e.date + "T00:00:00");
        o.put("EventStartTime", e.date + "T" + e.start + ":00");
        o.put("EventEndTime", e.date + "T" + e.end + ":00");
        o.put("IsPublicEvent", e.isPublic);
        o.put("EventPic", e.pic);
        o.put("EventPicUrl", e.pic.isEmpty() ? "" : Data.fileUrl(e.pic));
        o.put("CreatorId", host.id);
        o.put("HostName", host.name);
        o.put("CoHost", Data.cohostNames(e));
        o.put("IsCohostOrOwnEvent", Data.manages(e, me.id));
        o.put("Going", String.valueOf(going));
        o.put("Maybe", String.valueOf(maybe));
        o.put("Invited", String.valueOf(e.invited.size()));
        o.put("EventResponse", response == null ? "" : response);
        o.put("TotalLikes", e.likes.size());
        o.put("isEventLike", e.likes.contains(me.id));
        return o;
    }

    private static Object delete(Req r) throws Exception {
        User me = r.me();
        Event e = viewable(r, "eventid");
        if (e.isDefault || e.creator != me.id) throw new Refusal("Only the event's host may delete it.");
        Data.events.remove(e.id);
        List<String> gone = new ArrayList<>();
        for (Clip c : new ArrayList<>(Data.clips.values())) {
            if (c.eventId == e.id) {
                Data.clips.remove(c.id);
                gone.add(String.valueOf(c.id));
            }
        }
        People.forget(String.valueOf(e.id), gone);
        return ok("The event was deleted.");
    }

    /** Sets (not toggles) the caller's like. */
    private static Object like(Req r) throws Exception {
        User me = r.me();
        Event e = viewable(r, "eventID");
        Boolean like = bool(r.param("isLike"));
        if (like == null) throw new Refusal("isLike must be true or false.");
        if (like) e.likes.add(me.id);
        else e.likes.remove(me.id);
        JSONObject o = ok(like ? "Liked." : "Unliked.");
        o.put("TotalLikes", e.likes.size());
        return o;
    }

    // ---- photos ----

    private static Object uploadFiles(Req r) throws Exception {
        User me = r.me();
        Event e = viewable(r, "eventid");
        if (!Data.manages(e, me.id) && !Data.isMember(e, me.id)) {
            throw new Refusal("Only the event's host, co-hosts and guests may add photos.");
        }
        List<String> names = Backend.storeFiles(r);
        if (names.isEmpty()) throw new Refusal("No file was sent.");
        for (String name : names) {
            FileRec f = new FileRec();
            f.id = Data.nextFile++;
            f.name = name;
            f.uploader = me.id;
            f.isVideo = Backend.isVideo(name);
            e.files.add(f);
        }
        return ok(names.size() + " file(s) added.");
    }

    private static Object deleteFiles(Req r) throws Exception {
        User me = r.me();
        JSONArray ids = r.json().optJSONArray("ID");
        if (ids == null || ids.length() == 0) throw new Refusal("No file was chosen.");
        List<Object[]> found = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            int id = num(ids.opt(i));
            Object[] hit = null;
            for (Event e : Data.events.values()) {
                for (FileRec f : e.files) if (f.id == id) hit = new Object[]{e, f};
            }
            if (hit == null) throw new Refusal("No such file.");
            if (!Data.manages((Event) hit[0], me.id)) throw new Refusal("Only the event's host or a co-host may delete photos.");
            found.add(hit);
        }
        for (Object[] hit : found) ((Event) hit[0]).files.remove(hit[1]);
        return ok("Deleted.");
    }

    // ---- comments ----

    private static Object comments(Req r) throws Exception {
        Event e = viewable(r, "eventId");
        JSONArray a = new JSONArray();
        for (Comment c : e.comments) {
            User u = Data.users.get(c.user);
            JSONObject o = new JSONObject();
            o.put("UserName", u.name);
            o.put("UserImage", u.pic);
            o.put("Message", c.message);
            o.put("DateTime", Data.time(c.time));
            a.put(o);
        }
        return a;
    }

    private static Object comment(Req r) throws Exception {
        User me = r.me();
        Event e = viewable(r, "EventId");
        String message = str(r.json(), "Message").trim();
        if (message.isEmpty()) throw new Refusal("Please write a comment.");
        Comment c = new Comment();
        c.user = me.id;
        c.message = message;
        c.time = new Date();
        e.comments.add(c);
        return ok("The comment was posted.");
    }

    // ---- lists ----

    private static Object privateList(Req r) throws Exception {
        User me = r.me();
        List<Event> list = new ArrayList<>();
        for (Event e : Data.events.values()) {
            if (!e.isDefault && (Data.manages(e, me.id) || Data.isMember(e, me.id))) list.add(e);
        }
        return Data.page(list, num(r.param("skip")), me);
    }

    private static Object publicList(Req r) throws Exception {
        User me = r.me();
        int category = r.intParam("CategoryId");
        List<Event> list = new ArrayList<>();
        for (Event e : Data.events.values()) {
            if (!e.isDefault && e.isPublic && e.categoryId == category) list.add(e);
        }
        return Data.page(list, num(r.param("skip")), me);
    }

    /** The events the caller liked. */
    private static Object favourites(Req r) throws Exception {
        User me = r.me();
        List<Event> list = new ArrayList<>();
        for (Event e : Data.events.values()) {
            if (!e.isDefault && e.likes.contains(me.id) && Data.canView(e, me.id)) list.add(e);
        }
        return Data.page(list, num(r.param("skip")), me);
    }

    /** A user's own events that the caller may see, unpaged. */
    private static Object userEvents(Req r) throws Exception {
        User me = r.me();
        User u = People.target(r, "id");
        JSONArray a = new JSONArray();
        List<Event> list = new ArrayList<>(Data.events.values());
        Collections.reverse(list);
        for (Event e : list) {
            if (e.creator == u.id && !e.isDefault && Data.canView(e, me.id)) a.put(Data.eventItem(e, me, true));
        }
        return a;
    }

    // ---- guests ----

    /** Toggles the caller's membership of a public event. */
    private static Object joinOrLeave(Req r) throws Exception {
        User me = r.me();
        Event e = viewable(r, "eventId");
        if (!e.isPublic || e.isDefault) throw new Refusal("Only public events can be joined.");
        if (e.creator == me.id) throw new Refusal("You host this event.");
        boolean joined;
        if (Data.isMember(e, me.id)) {
            e.joined.remove(me.id);
            e.invited.remove(me.id);
            e.responses.remove(me.id);
            joined = false;
        } else {
            e.joined.add(me.id);
            if (!e.responses.containsKey(me.id)) e.responses.put(me.id, "Going");
            joined = true;
        }
        JSONObject o = ok(joined ? "You joined the event." : "You left the event.");
        o.put("IsInvited", joined ? "1" : "0");
        return o;
    }

    /** Hosts and co-hosts invite to any of their events; anyone who sees a public event may invite to it. */
    private static Event invitable(Req r) {
        User me = r.me();
        Event e = viewable(r, "eventId");
        if (e.isDefault || !(Data.manages(e, me.id) || e.isPublic)) {
            throw new Refusal("Only the event's host or a co-host may invite to it.");
        }
        return e;
    }

    private static Object inviteCandidates(Req r) throws Exception {
        User me = r.me();
        Event e = invitable(r);
        JSONArray a = new JSONArray();
        for (User f : Data.sortedUsers(me.friends)) {
            JSONObject o = new JSONObject();
            Integer request = e.invited.get(f.id);
            String answer = e.responses.get(f.id);
            o.put("RequestId", request == null ? 0 : request);
            o.put("UserId", f.id);
            o.put("FriendName", f.name);
            o.put("ProfilePic", f.pic);
            o.put("ResponseText", answer == null ? "" : answer);
            o.put("IsFriendInvited", request != null);
            o.put("IsCoHost", e.cohosts.contains(f.id));
            o.put("IsEventCreator", e.creator == f.id);
            a.put(o);
        }
        JSONObject o = new JSONObject();
        o.put("Success", true);
        o.put("Data", a);
        return o;
    }

    /** Invites the listed friends; one already invited is left as is. */
    private static Object invite(Req r) throws Exception {
        User me = r.me();
        Event e = invitable(r);
        JSONArray list = r.json().optJSONArray("FriendList");
        int count = 0;
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            int id = item == null ? -1 : num(item.opt("FriendId"));
            if (!me.friends.contains(id) || id == e.creator || e.invited.containsKey(id)) continue;
            e.invited.put(id, Data.nextInvite++);
            Data.note(id, "ER", me, me.name + " invited you to " + e.name + ".", String.valueOf(e.id), "");
            count++;
        }
        return ok(count + " invitation(s) sent.");
    }

    /** G going, M maybe, I invited. */
    private static Object answers(Req r) throws Exception {
        Event e = viewable(r, "eventID");
        String mode = r.trimmed("mode").toUpperCase(Locale.ROOT);
        Set<Integer> ids = new LinkedHashSet<>();
        if (mode.equals("I")) {
            ids.addAll(e.invited.keySet());
        } else if (mode.equals("G") || mode.equals("M")) {
            String wanted = mode.equals("G") ? "Going" : "Maybe";
            for (Map.Entry<Integer, String> a : e.responses.entrySet()) {
                if (a.getValue().equals(wanted)) ids.add(a.getKey());
            }
        } else {
            throw new Refusal("The mode must be G, M or I.");
        }
        JSONArray a = new JSONArray();
        for (User u : Data.sortedUsers(ids)) {
            JSONObject o = new JSONObject();
            o.put("UserId", u.id);
            o.put("UserName", u.name);
            o.put("UserPhoto", u.pic);
            a.put(o);
        }
        return a;
    }

    /** The caller's answer to an event they are invited to or joined; id is the event id. */
    private static Object answer(Req r) throws Exception {
        User me = r.me();
        Event e = viewable(r, "id");
        if (!Data.isMember(e, me.id)) throw new Refusal("You are not invited to this event.");
        String text = r.trimmed("responsetext");
        String answer = null;
        for (String s : new String[]{"Going", "Maybe", "Decline"}) if (s.equalsIgnoreCase(text)) answer = s;
        if (answer == null) throw new Refusal("The answer must be Going, Maybe or Decline.");
        e.responses.put(me.id, answer);
        return ok("Your answer was saved.");
    }

    // ---- co-hosts ----

    private static Event hosted(Req r, int eventId) {
        User me = r.me();
        Event e = Data.events.get(eventId);
        if (e == null || e.isDefault || e.creator != me.id) throw new Refusal("Only the event's host may choose co-hosts.");
        return e;
    }

    private static Object cohostCandidates(Req r) throws Exception {
        User me = r.me();
        Event e = hosted(r, r.intParam("eventid"));
        Set<Integer> ids = new LinkedHashSet<>(me.friends);
        ids.addAll(e.cohosts);
        JSONArray a = new JSONArray();
        for (User u : Data.sortedUsers(ids)) {
            JSONObject o = new JSONObject();
            o.put("CoHostUserID", u.id);
            o.put("CoHostName", u.name);
            o.put("CoHostProfilePic", u.pic);
            o.put("IsAdmin", e.cohosts.contains(u.id));
            a.put(o);
        }
        return a;
    }

    /** Replaces the event's co-host set; a free account may have one co-host. */
    private static Object makeAdmin(Req r) throws Exception {
        User me = r.me();
        JSONArray list = r.json().optJSONArray("EventAdminList");
        if (list == null || list.length() == 0) throw new Refusal("Please choose a co-host.");
        Event e = hosted(r, num(list.getJSONObject(0).opt("EventID")));
        Set<Integer> chosen = new LinkedHashSet<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            int id = num(item.opt("FriendID"));
            if (num(item.opt("EventID")) != e.id) throw new Refusal("The co-hosts must be for one event.");
            if (!me.friends.contains(id) && !e.cohosts.contains(id)) throw new Refusal("Co-hosts are chosen among your friends.");
            chosen.add(id);
        }
        if (chosen.size() > 1 && !Data.activePremium(me)) {
            throw new Refusal("A free account may have one co-host; upgrade to premium for more.");
        }
        e.cohosts.clear();
        e.cohosts.addAll(chosen);
        return ok("The co-hosts were saved.");
    }

    // ---- clips ----

    private static Object themes(Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (int i = 0; i < Data.THEMES.length; i++) {
            JSONObject o = new JSONObject();
            o.put("ID", i + 1);
            o.put("Name", Data.THEMES[i]);
            o.put("Thumb", Data.thumbUrl("theme_" + (i + 1) + ".png"));
            o.put("FileUrl", Data.fileUrl("theme_" + (i + 1) + ".mp4"));
            a.put(o);
        }
        return a;
    }

    /** Records a clip made of the event's files; its video is a plain stand-in file. */
    private static Object createClip(Req r) throws Exception {
        User me = r.me();
        JSONObject b = r.json();
        Event e = viewable(r, "eventid");
        boolean allowed = e.isDefault ? e.creator == me.id : Data.manages(e, me.id) || Data.isMember(e, me.id);
        if (!allowed) throw new Refusal("Only the event's host, co-hosts and guests may make its clips.");
        JSONArray media = b.optJSONArray("MediaFile");
        int theme = num(b.opt("ThemeID"));
        String title = str(b, "Title").trim();
        if (media == null || media.length() == 0) throw new Refusal("Please choose pictures for the clip.");
        if (media.length() > Data.maxImages(me)) throw new Refusal("A clip may use at most " + Data.maxImages(me) + " pictures.");
        if (theme < 1 || theme > Data.THEMES.length) throw new Refusal("Please choose a theme.");
        if (title.isEmpty()) throw new Refusal("Please give the clip a title.");
        Clip c = new Clip();
        for (int i = 0; i < media.length(); i++) {
            JSONObject m = media.optJSONObject(i);
            String name = m == null ? "" : str(m, "Filename");
            boolean known = false;
            for (FileRec f : e.files) known |= f.name.equals(name);
            if (!known) throw new Refusal("A chosen picture is not among the event's files.");
            c.files.add(name);
        }
        c.id = Data.nextClip++;
        c.eventId = e.id;
        c.creator = me.id;
        c.themeId = theme;
        c.title = title;
        c.tag = str(b, "Tag").trim();
        String video = "clip_" + c.id + ".mp4";
        Data.files.put(video, ("Stand-in video of the clip \"" + c.title + "\" (theme " + Data.THEMES[theme - 1]
                + ") made of " + String.join(", ", c.files) + ".\n").getBytes(StandardCharsets.UTF_8));
        c.video = Data.fileUrl(video);
        c.thumb = Data.thumbUrl(c.files.get(0));
        Data.clips.put(c.id, c);
        Set<Integer> told = new LinkedHashSet<>(e.cohosts);
        told.add(e.creator);
        told.remove(me.id);
        for (Integer id : told) {
            Data.note(id, "WE", me, me.name + " made the clip " + c.title + " on your event " + e.name + ".", String.valueOf(e.id), String.valueOf(c.id));
        }
        JSONObject o = ok("The clip was made.");
        o.put("ID", c.id);
        return o;
    }

    private static JSONObject clipJson(Clip c) throws Exception {
        JSONObject o = new JSONObject();
        o.put("ID", c.id);
        o.put("WeClipTitle", c.title);
        o.put("WeClipTag", c.tag);
        o.put("Thumb", c.thumb);
        o.put("VideoFileUrl", c.video);
        return o;
    }

    private static Object clips(Req r) throws Exception {
        Event e = viewable(r, "eventid");
        List<Clip> list = new ArrayList<>(Data.clips.values());
        Collections.reverse(list);
        JSONArray a = new JSONArray();
        for (Clip c : list) if (c.eventId == e.id) a.put(clipJson(c));
        return a;
    }

    private static Object clipInfo(Req r) throws Exception {
        User me = r.me();
        Clip c = Data.clips.get(r.intParam("weClipId"));
        if (c == null || !Data.canView(Data.events.get(c.eventId), me.id)) {
            // the screen reads VideoFileUrl even on a failure
            JSONObject o = new JSONObject(Backend.failure("The clip was not found."));
            o.put("VideoFileUrl", "");
            return o;
        }
        JSONObject o = clipJson(c);
        o.put("Success", true);
        return o;
    }

    private static Object deleteClips(Req r) throws Exception {
        User me = r.me();
        JSONArray ids = r.json().optJSONArray("ID");
        if (ids == null || ids.length() == 0) throw new Refusal("No clip was chosen.");
        List<String> gone = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            Clip c = Data.clips.get(num(ids.opt(i)));
            if (c == null) throw new Refusal("No such clip.");
            if (!Data.manages(Data.events.get(c.eventId), me.id)) throw new Refusal("Only the event's host or a co-host may delete its clips.");
            gone.add(String.valueOf(c.id));
        }
        for (String id : gone) Data.clips.remove(Integer.valueOf(id));
        People.forget("", gone);
        return ok("Deleted.");
    }

    // ---- search ----

    private static Object searchClips(Req r) throws Exception {
        User me = r.me();
        String q = r.trimmed("query").toLowerCase(Locale.ROOT);
        List<Clip> list = new ArrayList<>();
        for (Clip c : Data.clips.values()) {
            if (!q.isEmpty() && Data.canView(Data.events.get(c.eventId), me.id)
                    && (c.title + " " + c.tag).toLowerCase(Locale.ROOT).contains(q)) list.add(c);
        }
        list.sort((x, y) -> x.title.compareToIgnoreCase(y.title));
        JSONArray a = new JSONArray();
        for (Clip c : list) {
            JSONObject o = clipJson(c);
            o.put("CreatorName", Data.users.get(c.creator).name);
            o.put("ImageFileUrl", c.thumb);
            a.put(o);
        }
        return a;
    }

    private static Object searchEvents(Req r) throws Exception {
        User me = r.me();
        String q = r.trimmed("query").toLowerCase(Locale.ROOT);
        List<Event> list = new ArrayList<>();
        for (Event e : Data.events.values()) {
            if (!q.isEmpty() && !e.isDefault && Data.canView(e, me.id)
                    && (e.name + " " + e.description + " " + e.tag + " " + e.location).toLowerCase(Locale.ROOT).contains(q)) list.add(e);
        }
        list.sort((x, y) -> x.name.compareToIgnoreCase(y.name));
        JSONArray a = new JSONArray();
        for (Event e : list) {
            User c = Data.users.get(e.creator);
            JSONObject o = new JSONObject();
            o.put("EventId", e.id);
            o.put("EventName", e.name);
            o.put("CreatorID", c.id);
            o.put("CreatorName", c.name);
            o.put("ProfilePic", c.pic);
            o.put("EventPhoto", e.pic.isEmpty() ? "" : Data.fileUrl(e.pic));
            o.put("CoHost", Data.cohostNames(e));
            a.put(o);
        }
        return a;
    }
}
