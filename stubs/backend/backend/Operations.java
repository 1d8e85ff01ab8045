/*
 * Part of the stand-in for the app's company REST backend (see Backend.java): what each operation
 * named in a route table does. The generic ones work on a named collection of records (list, page,
 * one, save, set, delete, update); the others are the login steps, which must reason, and the licence
 * answers, which always refuse. A new operation is one more case here.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import static backend.Backend.Request;
import static backend.Backend.Route;
import static backend.Backend.Session;
import static backend.Backend.Token;
import static backend.Backend.collection;
import static backend.Backend.envelope;
import static backend.Backend.fail;
import static backend.Backend.field;
import static backend.Backend.ok;
import static backend.Backend.same;
import static backend.Backend.text;

final class Operations {
    /** Request fields that page a list rather than filter it. */
    static final Set<String> PAGING = Set.of("pageindex", "pagesize");
    /** Query fields that page or pick a feed rather than filter it. */
    static final Set<String> FEED = Set.of("modifieddate", "publishdate", "posttype", "sorttype", "hashtagvalue");

    /** Times as the app's server pattern writes them. */
    static final java.time.format.DateTimeFormatter TIME = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);

    private Operations() {
    }

    static JsonObject run(Route r, Request q) {
        switch (r.op) {
            case "list":
                return ok(array(match(r, q)));
            case "page": {
                List<JsonObject> all = match(r, q);
                int size = number(q.param("PageSize"), all.size());
                int from = Math.min(all.size(), Math.max(0, number(q.param("PageIndex"), 1) - 1) * Math.max(size, 0));
                JsonObject page = new JsonObject();
                page.add("PageData", array(all.subList(from, Math.min(all.size(), from + Math.max(size, 0)))));
                page.addProperty("Total", all.size());
                return ok(page);
            }
            case "filterPage": {
                // A page of the records that pass the body's Filter: a JSON list of conditions
                // {DataIndex, Operator "=", Value}.
                List<JsonObject> all = match(r, q);
                String filter = q.param("Filter");
                if (filter != null && filter.trim().startsWith("["))
                    for (JsonElement c : com.google.gson.JsonParser.parseString(filter).getAsJsonArray()) {
                        JsonObject cond = c.getAsJsonObject();
                        if ("=".equals(text(cond, "Operator")))
                            all.removeIf(o -> !same(field(o, text(cond, "DataIndex")), text(cond, "Value")));
                    }
                int size = number(q.param("PageSize"), all.size());
                int from = Math.min(all.size(), Math.max(0, number(q.param("PageIndex"), 1) - 1) * Math.max(size, 0));
                JsonObject page = page(all.subList(from, Math.min(all.size(), from + Math.max(size, 0))));
                page.addProperty("Total", all.size());
                return ok(page);
            }
            case "notInGroup": // dxPage of the records (people, by UserID) with no UserGroup record of the path's GroupID; PageSize 0 is all
            case "dxPage": {
                // A page of the records that pass the body's Filter and CustomFilter: base64 of a
                // DevExtreme-style filter ([field, "=" | "<>" | "contains", value] joined by "and"/"or").
                String group = r.op.equals("notInGroup") ? q.vars.remove("GroupID") : null;
                if (group != null && "0".equals(q.param("PageSize"))) q.query.put("PageSize", "");
                List<JsonObject> all = match(r, q);
                all.removeIf(o -> group != null && collection("UserGroup").stream().anyMatch(m -> same(field(m, "GroupID"), group) && same(field(m, "UserID"), text(o, "UserID"))));
                for (String key : List.of("Filter", "CustomFilter")) {
                    String f = q.param(key);
                    if (f == null || f.isBlank()) continue;
                    JsonElement parsed = com.google.gson.JsonParser.parseString(new String(java.util.Base64.getMimeDecoder().decode(f), java.nio.charset.StandardCharsets.UTF_8));
                    all.removeIf(o -> !dx(parsed, o));
                }
                int size = number(q.param("PageSize"), all.size());
                int from = Math.min(all.size(), Math.max(0, number(q.param("PageIndex"), 1) - 1) * Math.max(size, 0));
                JsonObject page = page(all.subList(from, Math.min(all.size(), from + Math.max(size, 0))));
                page.addProperty("Total", all.size());
                return ok(page);
            }
            case "quickSearch": {
                // A page of the records holding the body's QuickSearch.SearchValue (any case) in one
                // of its QuickSearch.Columns, or in any field when it names none, that pass the
                // body's Filter (plain JSON, DevExtreme-style).
                List<JsonObject> all = match(r, q);
                JsonElement quick = field(q.object(), "QuickSearch");
                String wanted = quick != null && quick.isJsonObject() ? text(quick.getAsJsonObject(), "SearchValue") : null;
                JsonElement columns = wanted == null ? null : field(quick.getAsJsonObject(), "Columns");
                if (wanted != null)
                    all.removeIf(o -> o.entrySet().stream()
                            .filter(e -> columns == null || !columns.isJsonArray() || columns.getAsJsonArray().contains(new JsonPrimitive(e.getKey())))
                            .noneMatch(e -> e.getValue().isJsonPrimitive()
                                    && e.getValue().getAsString().toLowerCase(Locale.ROOT).contains(wanted.toLowerCase(Locale.ROOT))));
                String f = q.param("Filter");
                if (f != null && f.trim().startsWith("[")) {
                    JsonElement parsed = com.google.gson.JsonParser.parseString(f);
                    all.removeIf(o -> !dx(parsed, o));
                }
                int size = number(q.param("PageSize"), all.size());
                int from = Math.min(all.size(), Math.max(0, number(q.param("PageIndex"), 1) - 1) * Math.max(size, 0));
                JsonObject page = page(all.subList(from, Math.min(all.size(), from + Math.max(size, 0))));
                page.addProperty("Total", all.size());
                return ok(page);
            }
            case "processOverview": {
                // The session user's executions, each group as a page: to do (an active step of its
                // ProcessDetail names the user among its executors), done (a step no longer active
                // does), created (sent by the user) and drafts (the user's, Status 0).
                String me = text(q.who(), "UserID");
                Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
                for (String g : List.of("ProcessNeedToDo", "ProcessExecutedByMe", "ProcessCreatedByMe", "ProcessDraff")) groups.put(g, new ArrayList<>());
                for (JsonObject o : match(r, q)) {
                    JsonObject detail = collection("ProcessDetail").stream()
                            .filter(d -> same(field(d, r.idField), text(o, r.idField))).findFirst().orElse(null);
                    JsonElement steps = detail == null ? null : field(detail, "StepExecution");
                    for (JsonElement e : steps == null || !steps.isJsonArray() ? new JsonArray() : steps.getAsJsonArray()) {
                        JsonElement executor = field(e.getAsJsonObject(), "Executor");
                        JsonElement people = executor == null || !executor.isJsonObject() ? null : field(executor.getAsJsonObject(), "ExecutorDetail");
                        boolean mine = people != null && people.isJsonArray() && java.util.stream.StreamSupport.stream(people.getAsJsonArray().spliterator(), false)
                                .anyMatch(p -> p.isJsonObject() && same(field(p.getAsJsonObject(), "UserID"), me));
                        String group = same(field(e.getAsJsonObject(), "IsActive"), "true") ? "ProcessNeedToDo" : "ProcessExecutedByMe";
                        if (mine && !groups.get(group).contains(o)) groups.get(group).add(o);
                    }
                    if (same(field(o, "CreatorID"), me)) groups.get(same(field(o, "Status"), "0") ? "ProcessDraff" : "ProcessCreatedByMe").add(o);
                }
                JsonObject answer = new JsonObject();
                groups.forEach((g, list) -> answer.add(g, page(list)));
                return ok(answer);
            }
            case "feed": {
                // A feed read by cursor: records older than modifiedDate or publishDate (all when empty), newest
                // first, ten at a time; postType 0 or -1 is every type; hashTagValue (or a search's
                // SearchValue) keeps the posts whose content holds that text.
                String before = q.param("modifiedDate") != null ? q.param("modifiedDate") : q.param("publishDate"), type = q.param("postType"),
                        tag = q.param("hashTagValue") != null ? q.param("hashTagValue") : q.param("SearchValue");
                q.query.keySet().removeIf(k -> FEED.contains(k.toLowerCase(Locale.ROOT)));
                q.body = JsonNull.INSTANCE; // a group's feed sends the post types it shows: every one here
                return ok(array(match(r, q).stream()
                        .filter(o -> before == null || before.isEmpty() || String.valueOf(text(o, "ModifiedDate")).compareTo(before) < 0)
                        .filter(o -> type == null || number(type, 0) <= 0 || same(field(o, "PostType"), type))
                        .filter(o -> tag == null || String.valueOf(text(o, "Content")).toLowerCase(Locale.ROOT).contains(tag.toLowerCase(Locale.ROOT)))
                        .sorted((a, b) -> String.valueOf(text(b, "ModifiedDate")).compareTo(String.valueOf(text(a, "ModifiedDate"))))
                        .limit(10).collect(Collectors.toList())));
            }
            case "add":
                // save, answering true
                save(r, q, q.object());
                return ok(new JsonPrimitive(true));
            case "postActions": {
                // What the session user may do with a post: edit it when it is the user's own, and
                // whether it is saved already (a record of the collection with its PostID and the user).
                JsonObject answer = new JsonObject();
                answer.addProperty("IsEdit", same(field(q.who(), "UserID"), q.param("authorID")));
                answer.addProperty("IsSaved", collection(r.collection).stream().anyMatch(o -> same(field(o, "PostID"), q.param("postID"))
                        && same(field(o, "UserID"), text(q.who(), "UserID"))));
                return ok(answer);
            }
            case "groupSummary": {
                // The groups of the collection that the session user belongs to (a UserGroup record
                // of the user) and the others, each as a page.
                Set<String> mine = memberships(q, null).stream().map(o -> text(o, "GroupID")).collect(Collectors.toSet());
                List<JsonObject> all = match(r, q);
                JsonObject answer = new JsonObject();
                answer.add("GroupJoined", page(all.stream().filter(g -> mine.contains(text(g, "GroupID"))).collect(Collectors.toList())));
                answer.add("GroupSuggest", page(all.stream().filter(g -> !mine.contains(text(g, "GroupID"))).collect(Collectors.toList())));
                return ok(answer);
            }
            case "groupOverview": {
                // A group with the session user's (or the userID asked for) membership: admin (UserStatus 5), the last one, and
                // how many wait for approval (UserStatus 1).
                List<JsonObject> found = match(r, q);
                if (found.isEmpty()) return fail(404, 0, "Not found");
                String id = text(found.get(0), "GroupID");
                List<JsonObject> members = collection("UserGroup").stream().filter(o -> same(field(o, "GroupID"), id)).collect(Collectors.toList());
                String user = q.param("userID") != null ? q.param("userID") : text(q.who(), "UserID"); // GetUserInfo names whose
                JsonObject me = members.stream().filter(o -> same(field(o, "UserID"), user)).findFirst().orElse(null);
                boolean admin = me != null && same(field(me, "UserStatus"), "5");
                JsonObject answer = new JsonObject();
                answer.add("Group", found.get(0));
                answer.add("User", me);
                answer.addProperty("IsAdminGroup", admin);
                answer.addProperty("IsLastAdmin", admin && members.stream().filter(o -> same(field(o, "UserStatus"), "5")).count() == 1);
                answer.addProperty("Pendings", members.stream().filter(o -> same(field(o, "UserStatus"), "1")).count());
                return ok(answer);
            }
            case "saveGroup": {
                // save; a new group gets the session user as its admin member
                boolean created = text(q.object(), r.idField) == null || same(field(q.object(), r.idField), "0");
                JsonObject group = save(r, q, q.object());
                if (created) {
                    JsonObject member = new JsonObject();
                    member.add("GroupID", field(group, "GroupID"));
                    member.add("UserID", field(q.who(), "UserID"));
                    member.add("FullName", field(q.who(), "FullName"));
                    member.addProperty("UserStatus", 5);
                    member.addProperty("PinInSidebar", 0);
                    save(new Route("POST / save UserGroup UserGroupID"), q, member);
                }
                return ok(group);
            }
            case "one": {
                List<JsonObject> found = match(r, q);
                JsonElement record = found.isEmpty() ? JsonNull.INSTANCE : found.get(0);
                return ok(r.member == null || found.isEmpty() ? record : field(found.get(0), r.member));
            }
            case "save":
                if (q.body.isJsonArray()) {
                    JsonArray saved = new JsonArray();
                    for (JsonElement e : q.body.getAsJsonArray()) saved.add(save(r, q, e.getAsJsonObject()));
                    return ok(saved);
                }
                return ok(save(r, q, q.object()));
            case "set":
            case "mark": {
                List<JsonObject> found = match(r, q);
                if (found.isEmpty() && r.bind.values().stream().map(v -> resolve(v, q)).anyMatch(v -> v == null || v.isJsonNull()))
                    return fail(404, 0, "Not found");
                JsonObject target = found.isEmpty() ? save(r, q, new JsonObject()) : found.get(0);
                if (r.member != null) {
                    JsonElement inner = target.get(r.member);
                    if (inner == null || !inner.isJsonObject()) target.add(r.member, inner = new JsonObject());
                    target = inner.getAsJsonObject();
                }
                for (Map.Entry<String, JsonElement> e : q.object().entrySet()) target.add(e.getKey(), e.getValue());
                return r.op.equals("mark") ? ok(new JsonPrimitive(true)) : ok(target);
            }
            case "delete": {
                if (q.body.isJsonArray() && r.idField != null) { // each sent record, by its IDFIELD
                    List<String> ids = new ArrayList<>();
                    for (JsonElement e : q.body.getAsJsonArray()) ids.add(text(e.getAsJsonObject(), r.idField));
                    return ok(new JsonPrimitive(collection(r.collection).removeIf(o -> ids.contains(text(o, r.idField)))));
                }
                List<JsonObject> found = match(r, q);
                found.removeIf(o -> r.bind.isEmpty() && r.vars.isEmpty() && loose(q).keySet().stream().noneMatch(k -> field(o, k) != null));
                collection(r.collection).removeAll(found);
                return found.isEmpty() ? fail(404, 0, "Not found") : ok(new JsonPrimitive(true));
            }
            case "upload": {
                // A multipart upload: each file part stored as a record of the collection (its
                // name and type, a new id), answered as the list of them.
                JsonArray stored = new JsonArray();
                var part = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(q.text);
                while (part.find()) {
                    JsonObject file = new JsonObject();
                    file.addProperty("FileName", part.group(1));
                    file.addProperty("FileType", part.group(1).substring(part.group(1).lastIndexOf('.') + 1));
                    stored.add(save(r, q, file));
                }
                return ok(stored);
            }
            case "take": {
                // A delete whose caller reads the removed record back.
                List<JsonObject> found = match(r, q);
                collection(r.collection).removeAll(found);
                return found.isEmpty() ? fail(404, 0, "Not found") : ok(found.get(0));
            }
            case "latest": {
                // The last match, where a body field of 0 asks for any value (a month 0 is the latest).
                q.object().entrySet().removeIf(e -> e.getValue().isJsonPrimitive() && number(e.getValue().getAsString(), -1) == 0);
                List<JsonObject> found = match(r, q);
                return ok(found.isEmpty() ? JsonNull.INSTANCE : found.get(found.size() - 1));
            }
            case "countSets":
                // How many records match, as a stored procedure's result sets: [[n]].
                JsonArray row = new JsonArray();
                row.add(match(r, q).size());
                JsonArray sets = new JsonArray();
                sets.add(row);
                return ok(sets);
            case "notifications": {
                // A page of notifications, newest first, created before LastIDGreetingCard (all when
                // empty), ten at a time; NumberDisplay counts the unread ones (IsView not true).
                String before = q.param("LastIDGreetingCard");
                List<JsonObject> all = match(r, q);
                JsonObject page = new JsonObject();
                page.addProperty("NumberDisplay", all.stream().filter(o -> !same(field(o, "IsView"), "true")).count());
                page.add("Data", array(all.stream()
                        .filter(o -> before == null || before.isEmpty() || String.valueOf(text(o, "CreatedDate")).compareTo(before) < 0)
                        .sorted((a, b) -> String.valueOf(text(b, "CreatedDate")).compareTo(String.valueOf(text(a, "CreatedDate"))))
                        .limit(10).collect(Collectors.toList())));
                return ok(page);
            }
            case "readAll": {
                // Every match is marked read (IsView true).
                match(r, q).forEach(o -> o.addProperty("IsView", true));
                return ok(new JsonPrimitive(true));
            }
            case "saveGroups": {
                // An employee profile's groups saved: each sent GroupConfigs item replaces the group
                // of its GroupConfigID in the match's LayoutConfig.ListGroupConfig (or their children).
                List<JsonObject> found = match(r, q);
                JsonElement sent = field(q.object(), "GroupConfigs");
                if (found.isEmpty() || sent == null || !sent.isJsonArray()) return fail(404, 0, "Not found");
                JsonElement layout = field(found.get(0), "LayoutConfig");
                for (JsonElement group : sent.getAsJsonArray())
                    replaceGroup(layout == null || !layout.isJsonObject() ? null : field(layout.getAsJsonObject(), "ListGroupConfig"), group.getAsJsonObject());
                return ok(new JsonPrimitive(true));
            }
            case "pageOf": {
                // A page as page answers, of each match's FIELD.
                List<JsonObject> all = match(r, q).stream().map(o -> field(o, r.member)).filter(JsonElement::isJsonObject)
                        .map(JsonElement::getAsJsonObject).collect(Collectors.toList());
                int size = number(q.param("PageSize"), all.size());
                int from = Math.min(all.size(), Math.max(0, number(q.param("PageIndex"), 1) - 1) * Math.max(size, 0));
                JsonObject page = new JsonObject();
                page.add("PageData", array(all.subList(from, Math.min(all.size(), from + Math.max(size, 0)))));
                page.addProperty("Total", all.size());
                return ok(page);
            }
            case "push": {
                // The body is appended to the match's FIELD list, with the session user as its Author and
                // UserComment and the time as CreatedDate; the answer is the appended item.
                List<JsonObject> found = match(r, q);
                if (found.isEmpty()) return fail(404, 0, "Not found");
                JsonElement list = field(found.get(0), r.member);
                if (list == null || !list.isJsonArray()) found.get(0).add(r.member, list = new JsonArray());
                JsonObject item = q.object().deepCopy();
                item.add("Author", field(q.who(), "FullName"));
                item.add("UserComment", field(q.who(), "UserName"));
                item.addProperty("CreatedDate", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new java.util.Date()));
                list.getAsJsonArray().add(item);
                return ok(item);
            }
            case "events": {
                // Calendar events of the window FromDate..ToDate (or FromStartTime..ToEndTime): those
                // whose startDate is before its end and endDate after its start; body values of -1
                // (any location, area or room) do not filter.
                JsonObject body = q.object();
                String from = text(body, "FromDate") != null ? text(body, "FromDate") : text(body, "FromStartTime");
                String to = text(body, "ToDate") != null ? text(body, "ToDate") : text(body, "ToEndTime");
                body.entrySet().removeIf(e -> e.getValue().isJsonPrimitive() && number(e.getValue().getAsString(), 0) == -1);
                return ok(array(match(r, q).stream()
                        .filter(o -> from == null || from.isEmpty() || instant(text(o, "endDate")) > instant(from))
                        .filter(o -> to == null || to.isEmpty() || instant(text(o, "startDate")) < instant(to))
                        .collect(Collectors.toList())));
            }
            case "favouriteRooms": {
                // A location's areas (the first match) with the session user's favourite rooms:
                // those of its areas whose ID is in the user's RoomUserOption for the location
                // (OptionValue "1;3;").
                List<JsonObject> found = match(r, q);
                if (found.isEmpty()) return ok(JsonNull.INSTANCE);
                JsonObject location = found.get(0).deepCopy();
                List<String> ids = collection("RoomUserOption").stream()
                        .filter(o -> same(field(o, "UserID"), text(q.who(), "UserID")) && same(field(o, "LocationID"), text(location, "LocationID")))
                        .flatMap(o -> Arrays.stream(String.valueOf(text(o, "OptionValue")).split(";"))).collect(Collectors.toList());
                JsonArray favourites = new JsonArray();
                for (JsonElement area : location.getAsJsonArray("Areas"))
                    for (JsonElement room : area.getAsJsonObject().getAsJsonArray("Rooms"))
                        if (ids.contains(text(room.getAsJsonObject(), "ID"))) favourites.add(room);
                location.add("FavouriteRooms", favourites);
                return ok(location);
            }
            case "booking": {
                // A room booking saved as the app sends it (Name; StartDate, EndDate: its day;
                // StartTime, EndTime: "HH:mm"), with StartDate, EndDate at those times, and as the
                // event lists read it: text, id, startDate, endDate; its all-day bit as a boolean.
                JsonObject o = save(r, q, q.object());
                o.add("text", field(o, "Name"));
                if (o.has("IsCheckAllDay") && o.get("IsCheckAllDay").isJsonPrimitive()) o.addProperty("IsCheckAllDay", !same(o.get("IsCheckAllDay"), "0") && !same(o.get("IsCheckAllDay"), "false"));
                o.add("id", field(o, r.idField));
                for (String[] f : new String[][]{{"startDate", "StartDate", "StartTime"}, {"endDate", "EndDate", "EndTime"}}) {
                    String day = o.has(f[1]) ? text(o, f[1]) : null, time = text(o, f[2]);
                    if (day != null && time != null && day.length() > 16) o.addProperty(f[1], day.substring(0, 11) + time + day.substring(16));
                    o.add(f[0], o.get(f[1]));
                }
                return ok(o);
            }
            case "updateField": {
                // A generic field update: FieldNameAndValue's fields go into the record (or its FIELD
                // object) whose field FieldKey equals ValueKey; true when one was found.
                JsonObject body = q.object();
                JsonElement values = field(body, "FieldNameAndValue");
                for (JsonObject o : match(r, q)) {
                    JsonElement target = r.member == null ? o : field(o, r.member);
                    if (target == null || !target.isJsonObject() || !same(field(target.getAsJsonObject(), text(body, "FieldKey")), text(body, "ValueKey")))
                        continue;
                    if (values != null && values.isJsonObject())
                        for (Map.Entry<String, JsonElement> e : values.getAsJsonObject().entrySet()) target.getAsJsonObject().add(e.getKey(), e.getValue());
                    return ok(new JsonPrimitive(true));
                }
                return fail(404, 0, "Not found");
            }
            case "update": {
                // Approve, reject or forward requests: every body field but RequestIDs, and the
                // route's FIELD=VALUE, go into each
                // record of the tenant whose IDFIELD is listed in RequestIDs ("1;2" or "1,2"). The
                // answer is true, or with a FIELD the records as {FIELD: [...], Total}.
                JsonObject body = q.object();
                List<JsonObject> done = new ArrayList<>();
                for (String id : String.valueOf(text(body, "RequestIDs")).split("[;,]")) {
                    for (JsonObject o : collection(r.collection)) {
                        JsonElement t = field(o, "TenantID");
                        if (id.isBlank() || !same(field(o, r.idField), id.trim())
                                || t != null && !t.isJsonNull() && !same(t, q.tenant())) continue;
                        for (Map.Entry<String, JsonElement> e : body.entrySet())
                            if (!e.getKey().equals("RequestIDs")) o.add(e.getKey(), e.getValue());
                        for (Map.Entry<String, String> b : r.bind.entrySet()) o.add(b.getKey(), resolve(b.getValue(), q));
                        done.add(o);
                    }
                }
                if (done.isEmpty()) return fail(404, 0, "Not found");
                if (r.member == null) return ok(new JsonPrimitive(true));
                JsonObject page = new JsonObject();
                page.add(r.member, array(done));
                page.addProperty("Total", done.size());
                return ok(page);
            }
            case "leaveRounding": {
                // A leave-day count rounded by the tenant's rule: no rounding rule is kept here, so
                // the count comes back as it was sent.
                JsonObject answer = new JsonObject();
                answer.add("Leaveday", field(q.object(), "LeaveDay"));
                answer.add("Rounding", field(q.object(), "LeaveDay"));
                return ok(answer);
            }
            case "leaveDays": {
                // The leave a period takes: on each of its days, the hours it covers of the
                // tenant's first shift of the collection, less the shift's break, in days of the
                // shift's working hours. No rounding rule is kept here.
                java.time.LocalDateTime from = java.time.LocalDateTime.parse(String.valueOf(q.param("FromDate")));
                java.time.LocalDateTime to = java.time.LocalDateTime.parse(String.valueOf(q.param("ToDate")));
                JsonObject shift = match(r, q).stream().findFirst().orElse(new JsonObject());
                double hours = 0, day = minutes(shift, "EndTime", 17 * 60) - minutes(shift, "StartTime", 8 * 60)
                        - minutes(shift, "EndBreakTime", 0) + minutes(shift, "StartBreakTime", 0);
                for (java.time.LocalDate d = from.toLocalDate(); !d.isAfter(to.toLocalDate()); d = d.plusDays(1)) {
                    double start = d.isEqual(from.toLocalDate()) ? from.getHour() * 60 + from.getMinute() : 0;
                    double end = d.isEqual(to.toLocalDate()) ? to.getHour() * 60 + to.getMinute() : 24 * 60;
                    hours += overlap(start, end, minutes(shift, "StartTime", 8 * 60), minutes(shift, "EndTime", 17 * 60))
                            - overlap(start, end, minutes(shift, "StartBreakTime", 0), minutes(shift, "EndBreakTime", 0));
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("LeaveDay", Math.round(hours / day * 100) / 100.0);
                answer.addProperty("NumberOfHourLeave", Math.round(hours / 60 * 100) / 100.0);
                return ok(answer);
            }
            case "overdue": {
                // The overdue check before approving: no approval deadline is kept here, so every
                // listed request of the tenant (collection SubSystemCode, id SubSystemCode + "ID",
                // ListRequestID "1;2") is valid.
                JsonObject body = q.object();
                String code = text(body, "SubSystemCode");
                List<JsonObject> valid = new ArrayList<>();
                JsonArray ids = new JsonArray();
                if (code != null)
                    for (String id : String.valueOf(text(body, "ListRequestID")).split("[;,]"))
                        for (JsonObject o : collection(code)) {
                            JsonElement t = field(o, "TenantID");
                            if (id.isBlank() || !same(field(o, code + "ID"), id.trim())
                                    || t != null && !t.isJsonNull() && !same(t, q.tenant())) continue;
                            valid.add(o);
                            ids.add(field(o, code + "ID"));
                        }
                JsonObject answer = new JsonObject();
                answer.add("ListValid", array(valid));
                answer.add("RequestValidID", ids);
                answer.add("ListExpired", new JsonArray());
                answer.add("RequestExpiredID", new JsonArray());
                answer.addProperty("IsAllValid", !valid.isEmpty());
                answer.addProperty("IsAllExpired", false);
                return ok(answer);
            }
            case "workforce": {
                // Headcount reports from the collection's employment records (OrganizationUnitID,
                // HireDate, TerminationDate "yyyy-MM-dd") of the body's OrganizationUnitID and the
                // units under it. FIELD quantity: employed at the end of each period; vary: hired and
                // left in each period (StatisticType 1 the months, 2 the quarters of the
                // StatisticValue year, 3 the last three years); structure: employed on the
                // StatisticValue date, by unit, with each unit's share.
                JsonObject body = q.object();
                Map<String, JsonObject> units = new LinkedHashMap<>();
                String root = collection("OrganizationUnit").stream().filter(o -> same(field(o, "OrganizationUnitID"), text(body, "OrganizationUnitID")))
                        .map(o -> text(o, "MISACode")).findFirst().orElse("/");
                for (JsonObject o : collection("OrganizationUnit"))
                    if (same(field(o, "TenantID"), q.tenant()) && String.valueOf(text(o, "MISACode")).startsWith(root)) units.put(text(o, "OrganizationUnitID"), o);
                List<JsonObject> staff = collection(r.collection).stream().filter(o -> units.containsKey(text(o, "OrganizationUnitID"))).collect(Collectors.toList());
                java.util.function.BiFunction<JsonObject, java.time.LocalDate, Boolean> employed = (o, d) -> !java.time.LocalDate.parse(text(o, "HireDate")).isAfter(d)
                        && (text(o, "TerminationDate") == null || java.time.LocalDate.parse(text(o, "TerminationDate")).isAfter(d));
                JsonArray rows = new JsonArray();
                if ("structure".equals(r.member)) {
                    java.time.LocalDate day = java.time.LocalDate.parse(String.valueOf(text(body, "StatisticValue")).substring(0, 10));
                    Map<String, Integer> count = new LinkedHashMap<>();
                    staff.stream().filter(o -> employed.apply(o, day)).forEach(o -> count.merge(text(o, "OrganizationUnitID"), 1, Integer::sum));
                    int total = count.values().stream().mapToInt(Integer::intValue).sum();
                    count.forEach((unit, n) -> {
                        JsonObject item = new JsonObject();
                        item.addProperty("Quantity", n);
                        item.addProperty("Text", text(units.get(unit), "OrganizationUnitName"));
                        item.addProperty("Ratio", Math.round(n * 10000.0 / total) / 100.0);
                        rows.add(item);
                    });
                    return ok(rows);
                }
                int type = number(text(body, "StatisticType"), 1), year = number(text(body, "StatisticValue"), java.time.LocalDate.now().getYear());
                int periods = type == 3 ? 3 : type == 2 ? 4 : 12;
                for (int i = 1; i <= periods; i++) {
                    java.time.LocalDate from = type == 3 ? java.time.LocalDate.of(java.time.LocalDate.now().getYear() - periods + i, 1, 1)
                            : java.time.LocalDate.of(year, 1, 1).plusMonths((i - 1) * (type == 2 ? 3L : 1L));
                    java.time.LocalDate to = from.plusMonths(type == 3 ? 12 : type == 2 ? 3 : 1).minusDays(1);
                    JsonObject item = new JsonObject();
                    if ("quantity".equals(r.member)) {
                        item.addProperty("DateTimeValue", String.valueOf(type == 3 ? from.getYear() : i));
                        item.addProperty("NumberEmployee", staff.stream().filter(o -> employed.apply(o, to)).count());
                    } else {
                        item.addProperty("DateTimeValue", type == 3 ? from.getYear() : i);
                        item.addProperty("ReceiveNumber", staff.stream().filter(o -> within(text(o, "HireDate"), from, to)).count());
                        item.addProperty("TerminationNumber", staff.stream().filter(o -> within(text(o, "TerminationDate"), from, to)).count());
                    }
                    rows.add(item);
                }
                return ok(rows);
            }
            case "dayOff": {
                // A page of the employees who took the most leave: each one's LeaveDay summed over the matching
                // records (the route's Status) that start from the body's FromDate to its ToDate and
                // are of its AttendanceType list ("1;2"), most first, the first Quantity of them.
                JsonObject body = q.object();
                String from = String.valueOf(text(body, "FromDate")).substring(0, 10), to = String.valueOf(text(body, "ToDate")).substring(0, 10);
                List<String> types = Arrays.asList(String.valueOf(text(body, "AttendanceType")).split(";"));
                q.body = JsonNull.INSTANCE;
                Map<String, JsonObject> rows = new LinkedHashMap<>();
                for (JsonObject o : match(r, q)) {
                    String day = String.valueOf(text(o, "FromDate")).substring(0, 10);
                    if (day.compareTo(from) < 0 || day.compareTo(to) > 0 || !types.contains(text(o, "AttendanceTypeID"))) continue;
                    JsonObject entry = rows.computeIfAbsent(text(o, "EmployeeID"), k -> new JsonObject());
                    for (String f : List.of("EmployeeID", "EmployeeCode", "EmployeeName", "OrganizationUnitName", "JobPositionName")) entry.add(f, o.get(f));
                    entry.addProperty("TotalLeave", (entry.has("TotalLeave") ? entry.get("TotalLeave").getAsDouble() : 0) + o.get("LeaveDay").getAsDouble());
                }
                return ok(page(rows.values().stream().sorted((a, b) -> Double.compare(b.get("TotalLeave").getAsDouble(), a.get("TotalLeave").getAsDouble()))
                        .limit(number(text(body, "Quantity"), 20)).collect(Collectors.toList())));
            }
            case "salaryBands": {
                // A page of how many employees' latest pay (Type 1 BasicSalary, 2 ActualAmount, of
                // their record with the latest SalaryDate, in the body's OrganizationUnitID when one
                // is sent) falls in each band of SalaryData: [{From, To}], From included.
                JsonObject body = q.object();
                String unit = text(body, "OrganizationUnitID"), pay = number(text(body, "Type"), 1) == 2 ? "ActualAmount" : "BasicSalary";
                JsonArray bands = com.google.gson.JsonParser.parseString(String.valueOf(text(body, "SalaryData"))).getAsJsonArray();
                q.body = JsonNull.INSTANCE;
                Map<String, JsonObject> latest = new LinkedHashMap<>();
                for (JsonObject o : match(r, q))
                    if (unit == null || same(field(o, "OrganizationUnitID"), unit))
                        latest.merge(text(o, "EmployeeID"), o, (a, b) -> String.valueOf(text(b, "SalaryDate")).compareTo(String.valueOf(text(a, "SalaryDate"))) > 0 ? b : a);
                List<JsonObject> counts = new ArrayList<>();
                for (JsonElement b : bands) {
                    double from = b.getAsJsonObject().get("From").getAsDouble(), to = b.getAsJsonObject().get("To").getAsDouble();
                    JsonObject band = new JsonObject();
                    band.addProperty("FromSalary", from);
                    band.addProperty("ToSalary", to);
                    band.addProperty("TotalEmployee", latest.values().stream().filter(o -> o.get(pay).getAsDouble() >= from && o.get(pay).getAsDouble() < to).count());
                    counts.add(band);
                }
                return ok(page(counts));
            }
            case "checkins": {
                // The remote timekeeping screen: today's check-ins of the match, newest first, as a
                // page, and as CustomData the shift of the tenant (first record of the collection
                // after the dot) on today's date: IsWorkingShift while it runs, IsChecking once checked in.
                String today = Backend.today(0);
                List<JsonObject> done = match(r, q).stream().filter(o -> String.valueOf(text(o, "CheckTime")).startsWith(today))
                        .sorted((a, b) -> String.valueOf(text(b, "CheckTime")).compareTo(String.valueOf(text(a, "CheckTime")))).collect(Collectors.toList());
                JsonObject page = new JsonObject(), custom = new JsonObject();
                page.add("PageData", array(done));
                page.addProperty("Total", done.size());
                for (JsonObject s : collection(r.member)) {
                    JsonElement t = field(s, "TenantID");
                    if (t != null && !t.isJsonNull() && !same(t, q.tenant())) continue;
                    JsonObject shift = s.deepCopy();
                    java.time.ZonedDateTime start = java.time.LocalTime.parse(text(s, "StartTime")).atDate(java.time.LocalDate.now()).atZone(java.time.ZoneId.systemDefault());
                    java.time.ZonedDateTime end = java.time.LocalTime.parse(text(s, "EndTime")).atDate(java.time.LocalDate.now()).atZone(java.time.ZoneId.systemDefault());
                    shift.addProperty("StartWorkingShift", start.format(TIME));
                    shift.addProperty("EndWorkingShift", end.format(TIME));
                    shift.addProperty("IsWorkingShift", !java.time.ZonedDateTime.now().isBefore(start) && !java.time.ZonedDateTime.now().isAfter(end));
                    shift.addProperty("IsChecking", !done.isEmpty());
                    custom.add("WorkingShift", shift);
                    break;
                }
                custom.add("ListSettingTimeKeepingApplication", new JsonArray());
                page.add("CustomData", custom);
                return ok(page);
            }
            case "checkin": {
                // A check-in on the app, saved with the time it was made.
                JsonObject body = q.object().deepCopy();
                body.addProperty("CheckTime", java.time.ZonedDateTime.now().format(TIME));
                return ok(save(r, q, body));
            }
            case "initiatives": {
                // The initiatives chart by unit: the matching posts created from the body's FromDate
                // to its ToDate ("yyyy/MM/dd HH:mm:ss") counted by their author's unit (Employee,
                // else User, whose UserID is the AuthorID), with each unit's share and the total.
                JsonObject body = q.object();
                String from = String.valueOf(text(body, "FromDate")).replace('/', '-'), to = String.valueOf(text(body, "ToDate")).replace('/', '-');
                q.body = JsonNull.INSTANCE;
                Map<String, JsonObject> units = new LinkedHashMap<>();
                int total = 0;
                for (JsonObject o : match(r, q)) {
                    String day = String.valueOf(text(o, "CreatedDate")).replace('T', ' ');
                    if (day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
                    JsonObject author = collection("Employee").stream().filter(e -> same(field(e, "UserID"), text(o, "AuthorID"))).findFirst()
                            .orElse(collection("User").stream().filter(e -> same(field(e, "UserID"), text(o, "AuthorID"))).findFirst().orElse(new JsonObject()));
                    JsonObject unit = units.computeIfAbsent(String.valueOf(text(author, "OrganizationUnitID")), k -> new JsonObject());
                    unit.add("OrganizationUnitID", author.get("OrganizationUnitID"));
                    unit.add("OrganizationUnitName", author.get("OrganizationUnitName"));
                    unit.add("ShortOrganizationUnitName", author.get("OrganizationUnitName"));
                    unit.addProperty("CountInitiative", (unit.has("CountInitiative") ? unit.get("CountInitiative").getAsInt() : 0) + 1);
                    total++;
                }
                for (JsonObject unit : units.values()) {
                    unit.addProperty("Percent", Math.round(unit.get("CountInitiative").getAsInt() * 100f / total));
                    unit.addProperty("TotalInitiative", total);
                }
                return ok(array(new ArrayList<>(units.values())));
            }
            case "averagePay": {
                // Average net pay (ActualAmount) of the records whose SalaryDate falls from the body's
                // FromDate to its ToDate, in its OrganizationUnitID when one is sent. FIELD unit: by
                // unit, highest first, the first ValueDisplay; time: by month (ReportType 3 quarter,
                // 4 year) in date order.
                JsonObject body = q.object();
                String from = String.valueOf(text(body, "FromDate")).substring(0, 10), to = String.valueOf(text(body, "ToDate")).substring(0, 10);
                String unit = text(body, "OrganizationUnitID");
                int type = number(text(body, "ReportType"), 2), shown = number(text(body, "ValueDisplay"), Integer.MAX_VALUE);
                q.body = JsonNull.INSTANCE;
                Map<String, List<JsonObject>> groups = new java.util.TreeMap<>();
                for (JsonObject o : match(r, q)) {
                    String day = String.valueOf(text(o, "SalaryDate")).substring(0, 10);
                    if (day.compareTo(from) < 0 || day.compareTo(to) > 0 || unit != null && !same(field(o, "OrganizationUnitID"), unit)) continue;
                    int month = Integer.parseInt(day.substring(5, 7));
                    String key = "unit".equals(r.member) ? text(o, "OrganizationUnitID")
                            : String.format("%s%02d", day.substring(0, 4), type == 4 ? 0 : type == 3 ? (month + 2) / 3 : month);
                    groups.computeIfAbsent(key, k -> new ArrayList<>()).add(o);
                }
                List<JsonObject> rows = new ArrayList<>();
                groups.forEach((key, list) -> {
                    JsonObject item = new JsonObject();
                    double average = list.stream().mapToDouble(o -> o.get("ActualAmount").getAsDouble()).average().orElse(0);
                    if ("unit".equals(r.member)) {
                        item.add("OrganizationUnitID", list.get(0).get("OrganizationUnitID"));
                        item.add("OrganizationUnitName", list.get(0).get("OrganizationUnitName"));
                        item.add("ShortCutName", list.get(0).get("OrganizationUnitName"));
                        item.addProperty("AverageSalary", average);
                    } else {
                        item.addProperty("ReportTime", type == 4 ? Integer.parseInt(key.substring(0, 4)) : Integer.parseInt(key.substring(4)));
                        item.addProperty("AverageIncom", average);
                    }
                    rows.add(item);
                });
                if (!"unit".equals(r.member)) return ok(array(rows));
                rows.sort((a, b) -> Double.compare(b.get("AverageSalary").getAsDouble(), a.get("AverageSalary").getAsDouble()));
                return ok(page(rows.subList(0, Math.min(shown, rows.size()))));
            }
            case "countRequests": {
                // The requests of each kind (collections "A;B;...", KeyRequest 1, 2, ... in that
                // order) sent to the match's approver: all of them, and those waiting (Status 1).
                JsonArray counts = new JsonArray();
                String[] kinds = r.collection.split(";");
                for (int i = 0; i < kinds.length; i++) {
                    List<JsonObject> sent = new ArrayList<>();
                    for (JsonObject o : collection(kinds[i])) {
                        JsonElement t = field(o, "TenantID");
                        if (t != null && !t.isJsonNull() && !same(t, q.tenant())) continue;
                        if (r.bind.entrySet().stream().allMatch(b -> { JsonElement v = resolve(b.getValue(), q); return v != null && !v.isJsonNull() && same(field(o, b.getKey()), v.getAsString()); }))
                            sent.add(o);
                    }
                    JsonObject count = new JsonObject();
                    count.addProperty("KeyRequest", i + 1);
                    count.addProperty("AllRequest", sent.size());
                    count.addProperty("WaitApprovedRequest", sent.stream().filter(o -> same(field(o, "Status"), "1")).count());
                    counts.add(count);
                }
                return ok(counts);
            }
            case "approvalRequests": {
                // The requests waiting (Status 1) that match the line's fields, by kind: collections
                // "Key:Collection;..." (or "Collection"), each listed under its key; Count is their sum.
                JsonObject byKind = new JsonObject();
                int count = 0;
                for (String kind : r.collection.split(";")) {
                    String[] k = kind.split(":");
                    JsonArray waiting = new JsonArray();
                    for (JsonObject o : collection(k[k.length - 1])) {
                        JsonElement t = field(o, "TenantID");
                        if (t != null && !t.isJsonNull() && !same(t, q.tenant())) continue;
                        if (same(field(o, "Status"), "1") && r.bind.entrySet().stream().allMatch(b -> { JsonElement v = resolve(b.getValue(), q); return v != null && !v.isJsonNull() && same(field(o, b.getKey()), v.getAsString()); }))
                            waiting.add(o);
                    }
                    byKind.add(k[0], waiting);
                    count += waiting.size();
                }
                JsonObject result = new JsonObject();
                result.add("Data", byKind);
                result.addProperty("Count", count);
                return ok(result);
            }
            // ---- operations of processes

            // ---- operations of reports

            // ---- operations of personal, meeting rooms and notes

            // ---- operations of timekeeping

            // ---- operations of chat

            // ---- operations of shell, assistant and notifications
            case "assistantAnswer": {
                // The assistant's answer to the text asked: the action its words ask for (call, text
                // or find a colleague, with the colleagues of the collection it names by full name or
                // else by given name, accents and case aside; or the birthdays of today or tomorrow,
                // from the HRNotify records' BirthDate); no action when it asks for none.
                String asked = String.valueOf(q.param("text")), plain = plain(asked);
                List<JsonObject> people = match(r, q);
                List<JsonObject> named = people.stream().filter(o -> words(plain, plain(text(o, "FullName")))).collect(Collectors.toList());
                if (named.isEmpty())
                    named = people.stream().filter(o -> words(plain, given(plain(text(o, "FullName"))))).collect(Collectors.toList());
                String action = words(plain, "sinh nhat") || words(plain, "birthday") ? "birthday"
                        : words(plain, "goi") || words(plain, "call") ? "call"
                        : words(plain, "nhan tin") || words(plain, "tin nhan") || words(plain, "message") ? "message"
                        : words(plain, "tim") || words(plain, "find") ? "find" : null;
                JsonObject data = new JsonObject();
                if ("birthday".equals(action)) {
                    boolean tomorrow = words(plain, "ngay mai") || words(plain, "tomorrow");
                    String day = java.time.LocalDate.now().plusDays(tomorrow ? 1 : 0).toString().substring(5);
                    named = collection("HRNotify").stream().filter(o -> (field(o, "TenantID") == null || same(field(o, "TenantID"), q.tenant()))
                            && String.valueOf(text(o, "BirthDate")).startsWith(day, 5)).collect(Collectors.toList());
                    data.addProperty("time", tomorrow ? "ngày mai" : "hôm nay");
                } else if (!named.isEmpty()) {
                    String first = text(named.get(0), "FullName");
                    data.addProperty("name", named.size() == 1 ? first : given(first));
                }
                JsonArray actions = new JsonArray();
                if (action != null && (data.has("time") || !named.isEmpty())) {
                    JsonArray listEmployee = new JsonArray();
                    for (JsonObject o : named) {
                        String full = String.valueOf(text(o, "FullName"));
                        JsonObject e = new JsonObject();
                        e.addProperty("EmployeeID", text(o, "EmployeeID") != null ? text(o, "EmployeeID") : text(o, "UserID"));
                        e.addProperty("FullName", full);
                        e.addProperty("LastName", full.split(" ")[0]);
                        e.addProperty("FirstName", given(full));
                        for (String f : List.of("Gender", "JobPositionName", "OrganizationUnitName", "Mobile")) e.add(f, field(o, f));
                        e.add("PhoneNumber", field(o, "Mobile"));
                        listEmployee.add(e);
                    }
                    data.add("listEmployee", listEmployee);
                    JsonObject one = new JsonObject();
                    one.addProperty("name", action);
                    one.add("data", data);
                    actions.add(one);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("original", asked);
                answer.add("actions", actions);
                return ok(answer);
            }
            case "refreshMisaIdToken": {
                // A new MISA ID access token for the session user, given the refresh token the user
                // holds; the user keeps it.
                JsonObject user = q.who();
                String held = user == null ? null : text(user, "MISAIDToken");
                JsonObject token = held == null ? null : com.google.gson.JsonParser.parseString(held).getAsJsonObject();
                if (token == null || !same(field(token, "RefreshToken"), q.param("refreshToken")))
                    return fail(401, 0, "The refresh token is not valid");
                token.add("AccessToken", Backend.newToken());
                user.addProperty("MISAIDToken", token.toString());
                return ok(token);
            }

            // ---- operations of news feed posts

            // ---- operations of polls, documents, groups and contacts

            case "login":
                return login(q);
            case "loginWithTenant":
                return loginWithTenant(q);
            case "otpWays":
                return otpWays(q);
            case "loginWithOtp":
                return loginWithOtp(q);
            case "resendOtp": {
                Token t = Backend.tokens.get(q.param("Token"));
                if (t == null) return fail(400, 111, "The verification session has ended");
                send(t);
                return ok(new JsonPrimitive(true));
            }
            case "launcher": {
                // The apps of the user's tenant that the user may use.
                Set<String> mine = Arrays.stream(String.valueOf(text(q.who(), "Applications")).split("[;,]"))
                        .map(s -> s.trim().toLowerCase(Locale.ROOT)).collect(Collectors.toSet());
                JsonObject apps = new JsonObject();
                apps.add("Applications", array(match(r, q).stream()
                        .filter(a -> mine.contains(String.valueOf(text(a, "ApplicationCode")).toLowerCase(Locale.ROOT))).collect(Collectors.toList())));
                return ok(apps);
            }
            case "processLicence": {
                // The process module's app data; its licence always reads as expired for over 30 days.
                JsonObject data = new JsonObject();
                data.add("IsAdmin", field(q.who(), "IsAdmin"));
                data.addProperty("IsAdminApp", false);
                JsonObject licence = new JsonObject();
                licence.addProperty("Type", 9);
                licence.addProperty("Title", "The licence has expired");
                JsonObject raw = new JsonObject();
                raw.addProperty("Date", Backend.today(-31));
                raw.addProperty("RemainDays", 0);
                licence.add("RawData", raw);
                data.add("AMISProcess_LicenseSubscription", licence);
                return ok(data);
            }
            case "refuseLicence":
                return fail(403, 0, "No licence: the licence server refuses");
            default:
                return fail(500, 0, "backend: unknown operation " + r.op);
        }
    }

    // ---------------------------------------------------------------- records

    /**
     * The records of the route's collection that the session's tenant sees and that match: the
     * route's bound values and path variables exactly; query parameters and top-level body values
     * wherever a record has a field of that name.
     */
    static List<JsonObject> match(Route r, Request q) {
        Map<String, String> exact = new LinkedHashMap<>(q.vars);
        for (Map.Entry<String, String> b : r.bind.entrySet()) {
            JsonElement v = resolve(b.getValue(), q);
            if (v == null || v.isJsonNull()) return new ArrayList<>();
            exact.put(b.getKey(), v.getAsString());
        }
        Map<String, String> loose = r.op.equals("save") || r.op.equals("booking") || r.op.equals("set") || r.op.equals("mark") ? Map.of() : loose(q);
        List<JsonObject> out = new ArrayList<>();
        String tenant = q.tenant();
        for (JsonObject o : collection(r.collection)) {
            JsonElement t = field(o, "TenantID");
            if (t != null && !t.isJsonNull() && !same(t, tenant)) continue;
            boolean fits = exact.entrySet().stream().allMatch(e -> same(field(o, e.getKey()), e.getValue()))
                    && loose.entrySet().stream().allMatch(e -> field(o, e.getKey()) == null || same(field(o, e.getKey()), e.getValue()));
            if (fits) out.add(o);
        }
        return out;
    }

    static Map<String, String> loose(Request q) {
        Map<String, String> m = new LinkedHashMap<>(q.query);
        for (Map.Entry<String, JsonElement> e : q.object().entrySet())
            if (e.getValue().isJsonPrimitive()) m.put(e.getKey(), e.getValue().getAsString());
        m.keySet().removeIf(k -> PAGING.contains(k.toLowerCase(Locale.ROOT)));
        return m;
    }

    /** A bound value: $Field of the session's user, @name of the request, %now the time, or the text itself. */
    static JsonElement resolve(String value, Request q) {
        if (value.startsWith("$")) return field(q.who(), value.substring(1));
        if (value.equals("%now")) return new JsonPrimitive(java.time.LocalDateTime.now().withNano(0).toString());
        if (value.startsWith("@") && value.contains(".")) {
            // @A.B: the body's field B inside A
            JsonElement v = q.object();
            for (String name : value.substring(1).split("\\."))
                v = v != null && v.isJsonObject() ? field(v.getAsJsonObject(), name) : null;
            return v == null || v.isJsonNull() ? null : v;
        }
        if (value.startsWith("@")) {
            String p = q.param(value.substring(1));
            return p == null ? null : new JsonPrimitive(p);
        }
        return new JsonPrimitive(value);
    }

    /** Updates the record with the same id, or inserts the body as a new record with a new id. */
    static JsonObject save(Route r, Request q, JsonObject body) {
        JsonObject record = body.deepCopy();
        for (Map.Entry<String, String> b : r.bind.entrySet()) record.add(b.getKey(), resolve(b.getValue(), q));
        if (q.tenant() != null && field(record, "TenantID") == null) record.addProperty("TenantID", q.tenant());
        List<JsonObject> all = collection(r.collection);
        JsonElement id = r.idField == null ? null : field(record, r.idField);
        boolean given = id != null && !id.isJsonNull() && !id.getAsString().isEmpty() && !same(id, "0");
        if (given) {
            for (JsonObject o : match(r, q)) {
                if (!same(field(o, r.idField), id.getAsString())) continue;
                for (Map.Entry<String, JsonElement> e : record.entrySet()) o.add(e.getKey(), e.getValue());
                return o;
            }
        } else if (r.idField != null) {
            boolean numeric = all.stream().map(o -> field(o, r.idField)).allMatch(v -> v == null || v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber());
            record.add(r.idField, numeric
                    ? new JsonPrimitive(all.stream().map(o -> field(o, r.idField)).filter(v -> v != null).mapToLong(JsonElement::getAsLong).max().orElse(0) + 1)
                    : new JsonPrimitive(UUID.randomUUID().toString()));
        }
        all.add(record);
        return record;
    }

    /** Replaces, in GROUPS or their ListGroupConfigChild, the group with GROUP's GroupConfigID. */
    static boolean replaceGroup(JsonElement groups, JsonObject group) {
        if (groups == null || !groups.isJsonArray()) return false;
        JsonArray list = groups.getAsJsonArray();
        for (int i = 0; i < list.size(); i++) {
            JsonObject g = list.get(i).getAsJsonObject();
            if (same(field(g, "GroupConfigID"), text(group, "GroupConfigID"))) {
                list.set(i, group);
                return true;
            }
            if (replaceGroup(field(g, "ListGroupConfigChild"), group)) return true;
        }
        return false;
    }

    /** An ISO date-time with or without its offset ("Z", "+07", "+0700", "+07:00") in epoch milliseconds, or 0. */
    static long instant(String text) {
        try {
            return java.time.OffsetDateTime.parse(String.valueOf(text),
                    java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS][XXX][XX][X]")).toInstant().toEpochMilli();
        } catch (java.time.format.DateTimeParseException e) {
            return 0;
        }
    }

    /** A shift's "HH:mm:ss" field in minutes of the day, or otherwise. */
    static double minutes(JsonObject shift, String name, double otherwise) {
        String t = text(shift, name);
        return t == null ? otherwise : java.time.LocalTime.parse(t).toSecondOfDay() / 60.0;
    }

    static double overlap(double start, double end, double from, double to) {
        return Math.max(0, Math.min(end, to) - Math.max(start, from));
    }

    /** The session user's UserGroup records, of one group or (null) of all. */
    static List<JsonObject> memberships(Request q, String groupID) {
        return collection("UserGroup").stream().filter(o -> same(field(o, "UserID"), text(q.who(), "UserID"))
                && (groupID == null || same(field(o, "GroupID"), groupID))).collect(Collectors.toList());
    }

    /** Whether record O passes a DevExtreme-style filter. */
    static boolean dx(JsonElement f, JsonObject o) {
        if (!f.isJsonArray() || f.getAsJsonArray().size() == 0) return true;
        JsonArray a = f.getAsJsonArray();
        if (a.size() == 3 && a.get(0).isJsonPrimitive() && a.get(1).isJsonPrimitive()) {
            String op = a.get(1).getAsString().toLowerCase(Locale.ROOT), value = a.get(2).isJsonNull() ? null : a.get(2).getAsString();
            JsonElement v = field(o, a.get(0).getAsString());
            switch (op) {
                case "=": return same(v, value);
                case "<>": return !same(v, value);
                case "contains": return v != null && v.isJsonPrimitive() && value != null
                        && v.getAsString().toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
                default: return true;
            }
        }
        boolean result = dx(a.get(0), o);
        for (int i = 1; i + 1 < a.size(); i += 2)
            result = a.get(i).getAsString().equalsIgnoreCase("or") ? result || dx(a.get(i + 1), o) : result && dx(a.get(i + 1), o);
        return result;
    }

    /** Whether a "yyyy-MM-dd" date (null: none) falls from FROM to TO. */
    static boolean within(String date, java.time.LocalDate from, java.time.LocalDate to) {
        if (date == null) return false;
        java.time.LocalDate d = java.time.LocalDate.parse(date);
        return !d.isBefore(from) && !d.isAfter(to);
    }

    /** Text without accents or case, for matching what was said. */
    static String plain(String text) {
        return java.text.Normalizer.normalize(String.valueOf(text), java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .replace('đ', 'd').replace('Đ', 'D').toLowerCase(Locale.ROOT).trim();
    }

    /** Whether TEXT holds the words PHRASE as whole words. */
    static boolean words(String text, String phrase) {
        return !phrase.isEmpty() && java.util.regex.Pattern.compile("(^|\\W)" + java.util.regex.Pattern.quote(phrase) + "($|\\W)").matcher(text).find();
    }

    /** The given name: the last word of a full name. */
    static String given(String fullName) {
        return fullName.substring(fullName.lastIndexOf(' ') + 1);
    }

    static JsonObject page(List<JsonObject> records) {
        JsonObject page = new JsonObject();
        page.add("PageData", array(records));
        page.addProperty("Total", records.size());
        return page;
    }

    static JsonArray array(List<JsonObject> records) {
        JsonArray a = new JsonArray();
        records.forEach(a::add);
        return a;
    }

    static int number(String s, int otherwise) {
        try {
            return s == null ? otherwise : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    // ---------------------------------------------------------------- login steps

    /** POST account/login {UserName, Password}: checks the password; two-factor accounts get SubCode 8. */
    static JsonObject login(Request q) {
        String name = q.param("UserName"), password = q.param("Password");
        JsonObject account = collection("Account").stream()
                .filter(a -> name != null && name.equalsIgnoreCase(text(a, "UserName"))).findFirst().orElse(null);
        if (account == null || password == null || !password.equals(text(account, "Password")))
            return fail(400, 102, "The user name or password is not correct");
        String token = Backend.newToken().getAsString();
        Token t = new Token(account);
        Backend.tokens.put(token, t);
        String twoFactor = text(account, "TwoFactor");
        if (twoFactor == null) {
            t.verified = true;
            return ok(loggedIn(t, token, q));
        }
        send(t);
        JsonObject data = new JsonObject();
        data.add("AccessToken", accessToken(token));
        data.add("MISAID", field(account, "MISAID"));
        data.addProperty("UseEmail", twoFactor.equals("Email"));
        data.addProperty("UsePhoneNumber", twoFactor.equals("Phone"));
        data.addProperty("UseAppAuthenticator", twoFactor.equals("App"));
        return envelope(false, 200, 8, "Two-factor verification is required", data);
    }

    /** POST Account/loginwithtenant {Token, MISAID, TenantID}: a session for the chosen tenant. */
    static JsonObject loginWithTenant(Request q) {
        Token t = Backend.tokens.get(q.param("Token"));
        if (t == null || !t.verified) return fail(401, 0, "The login has ended; please log in again");
        String tenant = q.param("TenantID");
        JsonObject user = users(t.account).stream().filter(u -> same(field(u, "TenantID"), tenant)).findFirst().orElse(null);
        if (user == null) return fail(403, 0, "The account does not belong to this company");
        q.cookie = session(t.account, user);
        JsonObject data = new JsonObject();
        data.addProperty("IsMultiTenants", true);
        data.add("User", user);
        return ok(data);
    }

    /** POST Account/loginwithotpanotherway {Token}: where the codes go. */
    static JsonObject otpWays(Request q) {
        String token = q.param("Token");
        Token t = Backend.tokens.get(token);
        if (t == null) return fail(400, 111, "The verification session has ended");
        JsonObject data = new JsonObject();
        data.add("AccessToken", accessToken(token));
        data.add("Email", field(t.account, "Email"));
        data.add("PhoneNumber", field(t.account, "Mobile"));
        data.addProperty("HasAuthenticatorApp", "App".equals(text(t.account, "TwoFactor")));
        return ok(data);
    }

    /** POST Account/loginwithotp {OTP, UseAppAuthenticator, Remember, Token}: checks the code sent. */
    static JsonObject loginWithOtp(Request q) {
        String token = q.param("Token");
        Token t = Backend.tokens.get(token);
        if (t == null) return fail(400, 111, "The verification session has ended");
        if (t.otp == null || !t.otp.equals(q.param("OTP"))) {
            JsonObject wrong = envelope(false, 400, 2, "The verification code is not correct", null);
            wrong.addProperty("SystemMessage", "InvalidOTP-The verification code is not correct");
            return wrong;
        }
        t.otp = null;
        t.verified = true;
        return ok(loggedIn(t, token, q));
    }

    /** The login data of a verified account; a session cookie for it, with its user when it has one tenant. */
    static JsonObject loggedIn(Token t, String token, Request q) {
        List<JsonObject> users = users(t.account);
        boolean multi = users.size() > 1;
        JsonObject data = new JsonObject();
        data.add("AccessToken", accessToken(token));
        data.add("MISAID", field(t.account, "MISAID"));
        data.addProperty("IsMultiTenants", multi);
        if (multi) {
            JsonArray list = new JsonArray();
            for (JsonObject u : users)
                collection("Tenant").stream().filter(x -> same(field(x, "TenantID"), text(u, "TenantID"))).findFirst().ifPresent(x -> {
                    JsonObject item = x.deepCopy();
                    item.add("MISAID", field(t.account, "MISAID"));
                    list.add(item);
                });
            data.add("ListTenant", list);
        } else if (!users.isEmpty()) {
            data.add("User", users.get(0));
        }
        q.cookie = session(t.account, multi || users.isEmpty() ? null : users.get(0));
        return data;
    }

    static List<JsonObject> users(JsonObject account) {
        return collection("User").stream().filter(u -> same(field(u, "MISAID"), text(account, "MISAID"))).collect(Collectors.toList());
    }

    static String session(JsonObject account, JsonObject user) {
        String id = Backend.newToken().getAsString();
        Backend.sessions.put(id, new Session(account, user));
        return id;
    }

    static JsonObject accessToken(String token) {
        JsonObject o = new JsonObject();
        o.addProperty("Token", token);
        o.addProperty("TokenExpired", Backend.today(1));
        return o;
    }

    /** Sends a new six-digit code: it lands in Backend.sentOtp and on the console. */
    static void send(Token t) {
        t.otp = String.format("%06d", Backend.RANDOM.nextInt(1_000_000));
        String name = String.valueOf(text(t.account, "UserName"));
        Backend.sent.put(name.toLowerCase(Locale.ROOT), t.otp);
        System.out.println("backend: verification code for " + name + ": " + t.otp);
    }
}
