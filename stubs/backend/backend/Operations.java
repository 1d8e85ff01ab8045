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
            case "groupPage": // quickSearch of the groups of CustomParam.GroupType ("Joined": the session user's, as groupSummary; "Suggest": the others; none: all)
            case "quickSearch": {
                // A page of the records holding the body's QuickSearch.SearchValue (any case) in one
                // of its QuickSearch.Columns, or in any field when it names none, that pass the
                // body's Filter (plain JSON, DevExtreme-style).
                List<JsonObject> all = match(r, q);
                if (r.op.equals("groupPage")) {
                    JsonElement type = resolve("@CustomParam.GroupType", q);
                    Set<String> joined = memberships(q, null).stream().map(o -> text(o, "GroupID")).collect(Collectors.toSet());
                    all.removeIf(g -> type != null && joined.contains(text(g, "GroupID")) != same(type, "Joined"));
                    all.forEach(Operations::members);
                }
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
            case "processList": // a page of the group that CustomParam.FilterStatus names (1 all but others' drafts, 2 to do, 3 created, 4 done, 6 drafts)
            case "processOverview": {
                // The session user's executions, each group as a page: to do (an active step of its
                // ProcessDetail names the user among its executors, while the execution is in
                // progress, Status 1), done (a step no longer active does), created (sent by the
                // user) and drafts (the user's, Status 0). Each execution carries the names of its
                // active steps as ListStepExecutionName.
                String me = text(q.who(), "UserID");
                Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
                for (String g : List.of("ProcessNeedToDo", "ProcessExecutedByMe", "ProcessCreatedByMe", "ProcessDraff")) groups.put(g, new ArrayList<>());
                for (JsonObject o : match(r, q)) {
                    JsonObject detail = collection("ProcessDetail").stream()
                            .filter(d -> same(field(d, r.idField), text(o, r.idField))).findFirst().orElse(null);
                    JsonElement steps = detail == null ? null : field(detail, "StepExecution");
                    JsonArray names = new JsonArray();
                    for (JsonElement e : steps == null || !steps.isJsonArray() ? new JsonArray() : steps.getAsJsonArray()) {
                        JsonElement executor = field(e.getAsJsonObject(), "Executor");
                        JsonElement people = executor == null || !executor.isJsonObject() ? null : field(executor.getAsJsonObject(), "ExecutorDetail");
                        boolean mine = people != null && people.isJsonArray() && java.util.stream.StreamSupport.stream(people.getAsJsonArray().spliterator(), false)
                                .anyMatch(p -> p.isJsonObject() && same(field(p.getAsJsonObject(), "UserID"), me));
                        boolean active = same(field(e.getAsJsonObject(), "IsActive"), "true");
                        if (active) {
                            JsonObject name = new JsonObject();
                            name.add("ProcessStepExecutionName", field(e.getAsJsonObject(), "ProcessStepName"));
                            names.add(name);
                        }
                        if (active && !same(field(o, "Status"), "1")) continue;
                        String group = active ? "ProcessNeedToDo" : "ProcessExecutedByMe";
                        if (mine && !groups.get(group).contains(o)) groups.get(group).add(o);
                    }
                    o.add("ListStepExecutionName", names);
                    if (same(field(o, "CreatorID"), me)) groups.get(same(field(o, "Status"), "0") ? "ProcessDraff" : "ProcessCreatedByMe").add(o);
                }
                if (r.op.equals("processList")) {
                    JsonElement status = resolve("@CustomParam.FilterStatus", q);
                    List<JsonObject> all = switch (status == null ? 1 : status.getAsInt()) {
                        case 2 -> groups.get("ProcessNeedToDo");
                        case 3 -> groups.get("ProcessCreatedByMe");
                        case 4 -> groups.get("ProcessExecutedByMe");
                        case 6 -> groups.get("ProcessDraff");
                        default -> match(r, q).stream().filter(o -> !same(field(o, "Status"), "0") || same(field(o, "CreatorID"), me)).collect(Collectors.toList());
                    };
                    int size = number(q.param("PageSize"), all.size());
                    int from = Math.min(all.size(), Math.max(0, number(q.param("PageIndex"), 1) - 1) * Math.max(size, 0));
                    JsonObject page = page(all.subList(from, Math.min(all.size(), from + Math.max(size, 0))));
                    page.addProperty("Total", all.size());
                    return ok(page);
                }
                JsonObject answer = new JsonObject();
                groups.forEach((g, list) -> answer.add(g, page(list)));
                return ok(answer);
            }
            case "feed": {
                // A feed read by cursor: records older than modifiedDate or publishDate (all when empty), newest
                // first, ten at a time, each with its comments counted (counted); postType 0 or -1 is every
                // type; hashTagValue (or a search's SearchValue) keeps the posts whose content holds that text.
                String before = q.param("modifiedDate") != null ? q.param("modifiedDate") : q.param("publishDate"), type = q.param("postType"),
                        tag = q.param("hashTagValue") != null ? q.param("hashTagValue") : q.param("SearchValue");
                q.query.keySet().removeIf(k -> FEED.contains(k.toLowerCase(Locale.ROOT)));
                q.body = JsonNull.INSTANCE; // a group's feed sends the post types it shows: every one here
                return ok(array(match(r, q).stream()
                        .filter(o -> before == null || before.isEmpty() || String.valueOf(text(o, "ModifiedDate")).compareTo(before) < 0)
                        .filter(o -> type == null || number(type, 0) <= 0 || same(field(o, "PostType"), type))
                        .filter(o -> tag == null || String.valueOf(text(o, "Content")).toLowerCase(Locale.ROOT).contains(tag.toLowerCase(Locale.ROOT)))
                        .sorted((a, b) -> String.valueOf(text(b, "ModifiedDate")).compareTo(String.valueOf(text(a, "ModifiedDate"))))
                        .limit(10).map(Operations::counted).collect(Collectors.toList())));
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
                all.forEach(g -> members(g));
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
                members(found.get(0));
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
            case "groupManagers": {
                // The people who manage groups: each user with a match (an admin's UserGroup record)
                // once, with the job and unit of their Employee record, else of their User record, as a page.
                Map<String, JsonObject> people = new LinkedHashMap<>();
                for (JsonObject m : match(r, q))
                    people.computeIfAbsent(text(m, "UserID"), id -> {
                        JsonObject person = m.deepCopy();
                        mine("Employee", q, "UserID", id).stream().findFirst().or(() -> mine("User", q, "UserID", id).stream().findFirst()).ifPresent(e -> {
                            for (String f : List.of("JobPositionName", "OrganizationUnitName")) person.add(f, field(e, f));
                        });
                        return person;
                    });
                List<JsonObject> all = new ArrayList<>(people.values());
                int size = number(q.param("PageSize"), all.size());
                int from = Math.min(all.size(), Math.max(0, number(q.param("PageIndex"), 1) - 1) * Math.max(size, 0));
                return ok(page(all.subList(from, Math.min(all.size(), from + Math.max(size, 0)))));
            }
            case "groupPostAdmin": {
                // What the session user may do with another member's post of a group: ActionAvailable
                // 2 (an admin's actions) when the post is in the group and the user is its admin
                // (UserStatus 5), else 0.
                String group = q.param("groupID");
                boolean admin = mine("Post", q, "PostID", q.param("postID")).stream().anyMatch(p -> same(field(p, "GroupID"), group))
                        && memberships(q, group).stream().anyMatch(m -> same(field(m, "UserStatus"), "5"));
                JsonObject answer = new JsonObject();
                answer.addProperty("ActionAvailable", admin ? 2 : 0);
                return ok(answer);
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
            case "like": // set, with a notification for the author of the liked post or comment (OP notice)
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
                if (r.op.equals("like")) target.add("UserName", field(q.who(), "FullName")); // a server names who liked: the liker's User FullName
                if (r.op.equals("like") && same(field(target, "IsLike"), "true")) {
                    JsonObject comment = mine("Comment", q, "CommentID", text(target, "CommentID")).stream().findFirst().orElse(null);
                    if (comment == null) notice(q, text(target, "PostID"), null, "Newsfeed_LikedPost", "liked your post");
                    else notice(q, text(comment, "PostID"), field(comment, "UserID"), "Newsfeed_LikeComment", "liked your comment");
                }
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
                // name and type, a new id, its bytes as Content in base64), answered as the list of
                // them without their bytes.
                JsonArray stored = new JsonArray();
                for (JsonObject file : files(q)) {
                    JsonObject record = save(r, q, file).deepCopy();
                    record.remove("Content");
                    stored.add(record);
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
            case "comment": {
                // A comment saved as save does, with a notification for its post's author (OP notice); its writer is
                // added to UserCommentInNotify (user IDs joined by ";") of the HRNotify records (birthdays) of its post,
                // which loadBirthDay answers.
                JsonObject saved = save(r, q, q.object());
                notice(q, text(saved, "PostID"), null, "Newsfeed_CommentPost", "commented on your post");
                String user = text(q.who(), "UserID");
                for (JsonObject notify : collection("HRNotify")) {
                    String users = text(notify, "UserCommentInNotify");
                    if (user == null || !same(field(notify, "PostID"), text(saved, "PostID"))
                            || users != null && Arrays.asList(users.split(";")).contains(user)) continue;
                    notify.addProperty("UserCommentInNotify", users == null || users.isEmpty() ? user : users + ";" + user);
                }
                return ok(saved);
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
                if (r.idField != null) item.addProperty(r.idField, UUID.randomUUID().toString()); // a new id, when the line names its field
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
                String start = text(o, "startDate"), end = text(o, "endDate");
                if (instant(end) < instant(start)) { // an end before the start falls on the next day ("23:30" to "00:30")
                    o.addProperty("EndDate", java.time.LocalDate.parse(end.substring(0, 10)).plusDays(1) + end.substring(10));
                    o.add("endDate", o.get("EndDate"));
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
                // their record with the latest SalaryDate, in the body's OrganizationUnitID and
                // JobPositionIDs ("1,2") when sent) falls in each band of SalaryData: [{From, To}], From included.
                JsonObject body = q.object();
                String jobs = text(body, "JobPositionIDs");
                String unit = text(body, "OrganizationUnitID"), pay = number(text(body, "Type"), 1) == 2 ? "ActualAmount" : "BasicSalary";
                JsonArray bands = com.google.gson.JsonParser.parseString(String.valueOf(text(body, "SalaryData"))).getAsJsonArray();
                q.body = JsonNull.INSTANCE;
                Map<String, JsonObject> latest = new LinkedHashMap<>();
                for (JsonObject o : match(r, q))
                    if ((unit == null || same(field(o, "OrganizationUnitID"), unit))
                            && (jobs == null || jobs.isBlank() || Arrays.stream(jobs.split(",")).anyMatch(j -> same(field(o, "JobPositionID"), j.trim()))))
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
                // A check-in on the app, saved with the time it was made, and its attachments (Documents,
                // the uploaded files as JSON text) also as the list that its readers show (ListDocuments).
                JsonObject body = q.object().deepCopy();
                body.addProperty("CheckTime", java.time.ZonedDateTime.now().format(TIME));
                JsonElement documents = field(body, "Documents");
                if (documents != null && documents.isJsonPrimitive()) body.add("ListDocuments", com.google.gson.JsonParser.parseString(documents.getAsString()));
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
                // FromDate to its ToDate, in its OrganizationUnitID and JobPositionIDs when sent. FIELD unit: by
                // unit, highest first, the first ValueDisplay; time: by month (ReportType 3 quarter,
                // 4 year) in date order.
                JsonObject body = q.object();
                String from = String.valueOf(text(body, "FromDate")).substring(0, 10), to = String.valueOf(text(body, "ToDate")).substring(0, 10);
                String unit = text(body, "OrganizationUnitID"), jobs = text(body, "JobPositionIDs");
                int type = number(text(body, "ReportType"), 2), shown = number(text(body, "ValueDisplay"), Integer.MAX_VALUE);
                q.body = JsonNull.INSTANCE;
                Map<String, List<JsonObject>> groups = new java.util.TreeMap<>();
                for (JsonObject o : match(r, q)) {
                    String day = String.valueOf(text(o, "SalaryDate")).substring(0, 10);
                    if (day.compareTo(from) < 0 || day.compareTo(to) > 0 || unit != null && !same(field(o, "OrganizationUnitID"), unit)
                            || jobs != null && !jobs.isBlank() && Arrays.stream(jobs.split(",")).noneMatch(j -> same(field(o, "JobPositionID"), j.trim()))) continue;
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
            case "processAction": {
                // An execution saved (sent without State: a draft, Status 0) or acted on (ActionType 1 sent,
                // 2 approved, 3 moved on, 4 rejected, 5 sent back, 6 completed). A new one is stored with the
                // session user as its creator and the time, and gets a ProcessDetail of its template's steps
                // (ProcessVersion ListStepVersion), which holds the execution itself. Once acted on, an
                // execution with no step executions gets them, the first active with the creator as its
                // executor; then its active steps are done (with the note) and the step of each
                // ListActionData's NextProcessStepVersionID becomes active with its NextStepExecutor. With no
                // step to go to (or on completing), the execution is completed (Status 2), or, rejected, ended
                // as rejected (Status 3). Each step closed takes its ProcessStepExecutionStatus (2 sent for
                // the first step, 4 executed, 5 agreed, 6 rejected, 3 waiting again when sent back, 7
                // completed), each step opened waits (3). A field of Data sent with another value than the
                // stored one is logged as a ProcessComment of the session user (CommentType 8, its old and
                // new value in ExtraDataObject). The answer is the detail.
                JsonObject body = q.object();
                boolean created = text(body, r.idField) == null || same(field(body, r.idField), "0");
                if (created) {
                    body.add("CreatorID", field(q.who(), "UserID"));
                    body.add("CreatorName", field(q.who(), "FullName"));
                    body.add("CreatedDate", resolve("%now", q));
                }
                JsonElement before = created ? null : collection(r.collection).stream().filter(o -> same(field(o, r.idField), text(body, r.idField)))
                        .map(o -> field(o, "Data")).filter(d -> d != null && d.isJsonArray()).findFirst().map(JsonElement::deepCopy).orElse(null);
                JsonObject exec = save(new Route("POST / save " + r.collection + " " + r.idField), q, body);
                if (created) exec.addProperty("ProcessExecutionCode", String.format("QT-%04d", exec.get(r.idField).getAsLong()));
                if (text(exec, "PublishDate") == null) exec.add("PublishDate", resolve("%now", q));
                JsonObject detail = collection("ProcessDetail").stream().filter(d -> same(field(d, r.idField), text(exec, r.idField))).findFirst().orElse(null);
                if (detail == null) {
                    JsonObject template = collection("ProcessVersion").stream()
                            .filter(v -> same(field(v, "ProcessVersionID"), text(exec, "ProcessVersionID"))).findFirst().orElse(new JsonObject());
                    JsonArray versions = new JsonArray();
                    JsonElement listed = field(template, "ListStepVersion");
                    for (JsonElement v : listed != null && listed.isJsonArray() ? listed.getAsJsonArray() : new JsonArray()) {
                        JsonObject version = v.getAsJsonObject().deepCopy();
                        version.add("ProcessVersionID", field(exec, "ProcessVersionID"));
                        version.add("ProcessID", field(template, "ProcessID"));
                        version.addProperty("IsActive", false);
                        version.addProperty("IsHidden", false);
                        versions.add(version);
                    }
                    detail = new JsonObject();
                    detail.add(r.idField, exec.get(r.idField));
                    detail.add("ProcessVersion", template);
                    detail.add("ProcessStepVersion", versions);
                    detail.add("StepExecution", new JsonArray());
                    detail.add("PeopleInvolved", new JsonArray());
                    detail.add("ExecutionConnected", new JsonArray());
                    collection("ProcessDetail").add(detail);
                }
                detail.add("ProcessExecution", exec);
                if (field(body, "State") == null || field(body, "State").isJsonNull()) {
                    exec.addProperty("Status", 0);
                    return ok(detail);
                }
                JsonArray steps = detail.getAsJsonArray("StepExecution");
                if (steps.size() == 0) {
                    long id = collection("ProcessDetail").stream().flatMap(d -> d.has("StepExecution") ? java.util.stream.StreamSupport.stream(d.getAsJsonArray("StepExecution").spliterator(), false) : java.util.stream.Stream.empty())
                            .mapToLong(e -> number(text(e.getAsJsonObject(), "ProcessStepExecutionID"), 0)).max().orElse(0);
                    for (JsonElement v : detail.getAsJsonArray("ProcessStepVersion")) {
                        JsonObject step = new JsonObject();
                        for (String f : List.of("ProcessStepID", "ProcessStepVersionID", "ProcessStepName", "SortOrder", "IsApproval")) step.add(f, field(v.getAsJsonObject(), f));
                        step.addProperty("ProcessStepExecutionID", ++id);
                        step.add(r.idField, exec.get(r.idField));
                        step.addProperty("IsActive", steps.size() == 0);
                        step.addProperty("IsHidden", false);
                        if (steps.size() == 0) {
                            JsonObject person = new JsonObject(), executor = new JsonObject();
                            person.add("UserID", field(exec, "CreatorID"));
                            person.add("FullName", field(exec, "CreatorName"));
                            JsonArray people = new JsonArray();
                            people.add(person);
                            executor.addProperty("ExecutorType", 1);
                            executor.add("ExecutorDetail", people);
                            step.add("Executor", executor);
                            step.add("ExecutorID", field(exec, "CreatorID"));
                        }
                        steps.add(step);
                    }
                }
                java.util.function.Function<JsonElement, String> value = i -> {
                    JsonElement v = field(i.getAsJsonObject(), "InputValue");
                    v = v != null && v.isJsonObject() ? field(v.getAsJsonObject(), "ValueInput") : null;
                    return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
                };
                Map<String, String> old = new LinkedHashMap<>();
                for (JsonElement b : before == null ? new JsonArray() : before.getAsJsonArray()) old.put(text(b.getAsJsonObject(), "InputCode"), value.apply(b));
                JsonElement after = field(exec, "Data");
                for (JsonElement n : before != null && after != null && after.isJsonArray() ? after.getAsJsonArray() : new JsonArray()) {
                    String code = text(n.getAsJsonObject(), "InputCode");
                    if (!old.containsKey(code) || old.get(code).equals(value.apply(n))) continue;
                    JsonObject change = new JsonObject(), log = new JsonObject();
                    for (String f : List.of("InputCode", "InputName", "DataType")) change.add(f, field(n.getAsJsonObject(), f));
                    change.addProperty("OldValue", old.get(code));
                    change.addProperty("NewValue", value.apply(n));
                    log.add(r.idField, exec.get(r.idField));
                    log.add("UserID", field(q.who(), "UserID"));
                    log.add("FullName", field(q.who(), "FullName"));
                    log.addProperty("CommentType", 8);
                    log.addProperty("Action", 8);
                    log.addProperty("Level", 1);
                    log.add("CreatedDate", resolve("%now", q));
                    log.add("PostedDate", resolve("%now", q));
                    log.add("ExtraDataObject", change);
                    save(new Route("POST / save ProcessComment CommentID"), q, log);
                }
                int action = number(text(body, "ActionType"), 1);
                JsonElement actions = field(body, "ListActionData");
                JsonArray list = actions != null && actions.isJsonArray() ? actions.getAsJsonArray() : new JsonArray();
                String note = list.size() > 0 ? text(list.get(0).getAsJsonObject(), "Note") : null;
                for (JsonElement e : steps) {
                    if (!same(field(e.getAsJsonObject(), "IsActive"), "true")) continue;
                    e.getAsJsonObject().addProperty("IsActive", false);
                    e.getAsJsonObject().addProperty("ProcessStepExecutionStatus", action == 2 ? 5 : action == 4 ? 6 : action == 5 ? 3 : action == 6 ? 7 : e == steps.get(0) ? 2 : 4);
                    if (note != null) e.getAsJsonObject().addProperty("Note", note);
                }
                boolean moved = false;
                for (JsonElement a : list) {
                    JsonObject act = a.getAsJsonObject();
                    String version = text(act, "NextProcessStepVersionID");
                    if (version == null || action == 6 || same(field(act, "EndProcess"), "true")) continue;
                    String stepID = java.util.stream.StreamSupport.stream(detail.getAsJsonArray("ProcessStepVersion").spliterator(), false)
                            .filter(v -> same(field(v.getAsJsonObject(), "ProcessStepVersionID"), version)).map(v -> text(v.getAsJsonObject(), "ProcessStepID")).findFirst().orElse(null);
                    for (JsonElement e : steps) {
                        JsonObject step = e.getAsJsonObject();
                        if (!same(field(step, "ProcessStepVersionID"), version) && !same(field(step, "ProcessStepID"), stepID)) continue;
                        step.addProperty("IsActive", true);
                        step.addProperty("ProcessStepExecutionStatus", 3);
                        JsonElement executor = field(act, "NextStepExecutor");
                        JsonElement people = executor != null && executor.isJsonObject() ? field(executor.getAsJsonObject(), "ExecutorDetail") : null;
                        if (people != null && people.isJsonArray() && people.getAsJsonArray().size() > 0) {
                            step.add("Executor", executor);
                            step.add("ExecutorID", field(people.getAsJsonArray().get(0).getAsJsonObject(), "UserID"));
                        }
                        exec.add("CurrentStep", field(step, "SortOrder"));
                        moved = true;
                    }
                }
                exec.addProperty("Status", moved ? 1 : action == 4 ? 3 : 2);
                return ok(detail);
            }
            case "firstStepExecutor": {
                // Who may execute a template's first step (reassigning a process that stands there): the
                // Executor of the first of the match's ListStepVersion.
                List<JsonObject> found = match(r, q);
                JsonElement steps = found.isEmpty() ? null : field(found.get(0), "ListStepVersion");
                return ok(steps == null || !steps.isJsonArray() || steps.getAsJsonArray().size() == 0 ? JsonNull.INSTANCE
                        : field(steps.getAsJsonArray().get(0).getAsJsonObject(), "Executor"));
            }
            case "processDetail": {
                // An execution's detail (the first match) with the execution's live record.
                List<JsonObject> found = match(r, q);
                if (found.isEmpty()) return ok(JsonNull.INSTANCE);
                collection("ProcessExecution").stream().filter(o -> same(field(o, "ProcessExecutionID"), text(found.get(0), "ProcessExecutionID")))
                        .findFirst().ifPresent(o -> found.get(0).add("ProcessExecution", o));
                return ok(found.get(0));
            }
            case "reassignStep": {
                // A step handed to another executor: the step execution (of a match's StepExecution) whose
                // ProcessStepExecutionID is the body's StepExecutionID takes the body's Executor and Note.
                JsonObject body = q.object();
                JsonElement executor = field(body, "Executor");
                JsonElement people = executor != null && executor.isJsonObject() ? field(executor.getAsJsonObject(), "ExecutorDetail") : null;
                for (JsonObject d : match(r, q))
                    for (JsonElement e : d.has("StepExecution") ? d.getAsJsonArray("StepExecution") : new JsonArray()) {
                        JsonObject step = e.getAsJsonObject();
                        if (!same(field(step, "ProcessStepExecutionID"), text(body, "StepExecutionID")) || people == null || !people.isJsonArray() || people.getAsJsonArray().size() == 0) continue;
                        step.add("Executor", executor);
                        step.add("ExecutorID", field(people.getAsJsonArray().get(0).getAsJsonObject(), "UserID"));
                        step.add("Note", field(body, "Note"));
                        return ok(new JsonPrimitive(true));
                    }
                return fail(404, 0, "Not found");
            }
            case "people":
                // A dxPage of the collection's people, whatever the path's values (an executor type).
                q.vars.clear();
                return run(new Route("POST / dxPage " + r.collection), q);
            case "comments": {
                // A page of the matching comments that answer no other (no ParentCommentID), each with its
                // replies (the collection's records whose ParentCommentID is its CommentID) as
                // CommentChilds, and their count as TotalCommentChild.
                List<JsonObject> all = match(r, q);
                all.removeIf(o -> text(o, "ParentCommentID") != null);
                int size = number(q.param("PageSize"), all.size());
                int from = Math.min(all.size(), Math.max(0, number(q.param("PageIndex"), 1) - 1) * Math.max(size, 0));
                List<JsonObject> shown = new ArrayList<>();
                for (JsonObject o : all.subList(from, Math.min(all.size(), from + Math.max(size, 0)))) {
                    JsonObject comment = o.deepCopy();
                    List<JsonObject> replies = collection(r.collection).stream().filter(c -> same(field(c, "ParentCommentID"), text(o, "CommentID"))).collect(Collectors.toList());
                    comment.add("CommentChilds", array(replies));
                    comment.addProperty("TotalCommentChild", replies.size());
                    shown.add(comment);
                }
                JsonObject page = page(shown);
                page.addProperty("Total", all.size());
                return ok(page);
            }
            case "editComment": {
                // A comment edited (the match): its Body as it was and as it is sent are kept as a version of
                // the collection after the dot (its CommentID, the time, RawData [{FieldName Body, OldValue,
                // NewValue}]); the sent fields go in, the comment keeping its CommentType, with ModifiedDate now and
                // NumberOfEdits its versions.
                List<JsonObject> found = match(new Route("POST / mark " + r.collection + " " + r.bind.entrySet().stream()
                        .map(b -> b.getKey() + "=" + b.getValue()).collect(Collectors.joining(" "))), q);
                if (found.isEmpty()) return fail(404, 0, "Not found");
                JsonObject comment = found.get(0), change = new JsonObject(), version = new JsonObject();
                change.addProperty("FieldName", "Body");
                change.add("OldValue", field(comment, "Body"));
                change.add("NewValue", field(q.object(), "Body"));
                version.add("CommentID", field(comment, "CommentID"));
                version.add("CreatedDate", resolve("%now", q));
                version.add("RawData", array(List.of(change)));
                collection(r.member).add(version);
                for (Map.Entry<String, JsonElement> e : q.object().entrySet())
                    if (!e.getKey().equalsIgnoreCase("CommentType")) comment.add(e.getKey(), e.getValue());
                comment.add("ModifiedDate", resolve("%now", q));
                comment.addProperty("NumberOfEdits", collection(r.member).stream().filter(v -> same(field(v, "CommentID"), text(comment, "CommentID"))).count() + 1);
                return ok(new JsonPrimitive(true));
            }
            case "replies":
                // A page of the replies to the path's ParentCommentID (the body's CommentID, the parent's, filters nothing).
                q.object().remove("CommentID");
                return run(new Route("POST / page " + r.collection), q);
            case "processTemplates": {
                // The template list: the templates (matches holding KeySearch in their ProcessName) by
                // group, and the session user's favourites (ProcessFavourite records of the user), each as
                // a Process with IsFavourite 1 (a favourite) or 3.
                String key = String.valueOf(q.param("KeySearch") == null ? "" : q.param("KeySearch")).toLowerCase(Locale.ROOT);
                Set<String> liked = collection("ProcessFavourite").stream().filter(o -> same(field(o, "UserID"), text(q.who(), "UserID")))
                        .map(o -> text(o, "ProcessID")).collect(Collectors.toSet());
                Map<String, JsonObject> groups = new LinkedHashMap<>();
                JsonObject favourites = new JsonObject();
                favourites.add("ListProcess", new JsonArray());
                for (JsonObject t : match(r, q)) {
                    if (!String.valueOf(text(t, "ProcessName")).toLowerCase(Locale.ROOT).contains(key)) continue;
                    JsonObject process = new JsonObject();
                    for (String f : List.of("ProcessID", "ProcessGroupID", "ProcessName", "ProcessGroupName", "TitleTemplate", "IsAllowEditingTitle")) process.add(f, field(t, f));
                    process.addProperty("IsFavourite", liked.contains(text(t, "ProcessID")) ? 1 : 3);
                    JsonObject group = groups.computeIfAbsent(String.valueOf(text(t, "ProcessGroupID")), k -> new JsonObject());
                    group.add("ProcessGroupID", field(t, "ProcessGroupID"));
                    group.add("ProcessGroupName", field(t, "ProcessGroupName"));
                    if (!group.has("ListProcess")) group.add("ListProcess", new JsonArray());
                    group.getAsJsonArray("ListProcess").add(process);
                    if (liked.contains(text(t, "ProcessID"))) favourites.getAsJsonArray("ListProcess").add(process);
                }
                JsonObject answer = new JsonObject();
                answer.add("ListFavourite", array(List.of(favourites)));
                answer.add("ListGroup", array(new ArrayList<>(groups.values())));
                return ok(answer);
            }
            case "favourite": {
                // A template made (State 1) or no longer (State 3) a favourite of the session user: the
                // collection's record of its ProcessID and the user's UserID added or removed.
                String me = text(q.who(), "UserID"), id = q.param("ProcessID");
                collection(r.collection).removeIf(o -> same(field(o, "UserID"), me) && same(field(o, "ProcessID"), id));
                JsonObject liked = new JsonObject();
                liked.addProperty("ProcessID", id);
                liked.addProperty("UserID", me);
                if (same(field(q.object(), "State"), "1")) collection(r.collection).add(liked);
                return ok(new JsonPrimitive(true));
            }

            // ---- operations of reports
            case "lateness": {
                // Late-in/early-out statistics of the matching records (CheckInLateStartTime and
                // CheckOutEarlyEndTimeint minutes on each day of their FromDate..ToDate) that start
                // from the body's FromDate to its ToDate, in its OrganizationUnitID when one is sent.
                // StatisticalCriteria (or TypeLateInEarlyOut) counts 1 the times late or early, 2 the
                // times late, 3 the times early, 4-6 the same in minutes. FIELD employees: a page of
                // the employees, most first, the first TotalEmployee; units: each unit's total, most
                // first; frequency: how many employees were late or early once, twice ... more than
                // six times; detail: a page of the employees of the body's Number of times (7: more).
                JsonObject body = q.object();
                String from = String.valueOf(text(body, "FromDate")).substring(0, 10), to = String.valueOf(text(body, "ToDate")).substring(0, 10);
                String unit = text(body, "OrganizationUnitID");
                int criteria = number(text(body, body.has("TypeLateInEarlyOut") ? "TypeLateInEarlyOut" : "StatisticalCriteria"), 1), wanted = number(text(body, "Number"), 0);
                int size = number(text(body, "PageSize"), Integer.MAX_VALUE), index = Math.max(1, number(text(body, "PageIndex"), 1));
                boolean late = criteria % 3 != 0, early = criteria % 3 != 2;
                q.body = JsonNull.INSTANCE;
                Map<String, JsonObject> people = new LinkedHashMap<>(), units = new LinkedHashMap<>();
                for (JsonObject o : match(r, q)) {
                    String day = String.valueOf(text(o, "FromDate")).substring(0, 10);
                    if (day.compareTo(from) < 0 || day.compareTo(to) > 0 || unit != null && !same(field(o, "OrganizationUnitID"), unit)) continue;
                    long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(day),
                            java.time.LocalDate.parse(String.valueOf(text(o, "ToDate") == null ? day : text(o, "ToDate")).substring(0, 10))) + 1;
                    int in = late ? number(text(o, "CheckInLateStartTime"), 0) : 0, out = early ? number(text(o, "CheckOutEarlyEndTimeint"), 0) : 0;
                    long times = ((in > 0 ? 1 : 0) + (out > 0 ? 1 : 0)) * days, minutes = (in + out) * days;
                    JsonObject person = people.computeIfAbsent(text(o, "EmployeeID"), k -> new JsonObject());
                    for (String f : List.of("EmployeeID", "EmployeeCode", "EmployeeName", "FullName", "JobPositionName", "OrganizationUnitID", "OrganizationUnitName"))
                        person.add(f, o.get(f));
                    person.addProperty("NumberOfLateInEarlyOut", (person.has("NumberOfLateInEarlyOut") ? person.get("NumberOfLateInEarlyOut").getAsLong() : 0) + times);
                    person.addProperty("MinuteOfLateInEarlyOut", (person.has("MinuteOfLateInEarlyOut") ? person.get("MinuteOfLateInEarlyOut").getAsLong() : 0) + minutes);
                    person.addProperty("Total", (person.has("Total") ? person.get("Total").getAsLong() : 0) + (criteria <= 3 ? times : minutes));
                    person.addProperty("Type", criteria);
                    JsonObject group = units.computeIfAbsent(String.valueOf(text(o, "OrganizationUnitName")), k -> new JsonObject());
                    group.add("OrganizationUnitName", o.get("OrganizationUnitName"));
                    group.add("ShortCutName", o.get("OrganizationUnitName"));
                    group.addProperty("TotalValue", (group.has("TotalValue") ? group.get("TotalValue").getAsLong() : 0) + (criteria <= 3 ? times : minutes));
                }
                people.values().removeIf(p -> p.get("Total").getAsLong() == 0);
                units.values().removeIf(u -> u.get("TotalValue").getAsLong() == 0);
                String[] frequencies = {"Once", "Twice", "ThreeTimes", "FourTimes", "FiveTimes", "SixTimes", "MoreSixTimes"};
                java.util.function.ToIntFunction<JsonObject> bucket = p -> (int) Math.min(p.get("NumberOfLateInEarlyOut").getAsLong(), 7);
                if ("frequency".equals(r.member)) {
                    JsonArray rows = new JsonArray();
                    for (int i = 1; i <= 7; i++) {
                        int n = i;
                        JsonObject count = new JsonObject();
                        count.addProperty("Frequency", frequencies[i - 1]);
                        count.addProperty("NumberOfEmployee", people.values().stream().filter(p -> bucket.applyAsInt(p) == n).count());
                        rows.add(count);
                    }
                    return ok(rows);
                }
                if ("units".equals(r.member))
                    return ok(array(units.values().stream().sorted((a, b) -> Long.compare(b.get("TotalValue").getAsLong(), a.get("TotalValue").getAsLong())).collect(Collectors.toList())));
                List<JsonObject> rows = people.values().stream().filter(p -> !"detail".equals(r.member) || bucket.applyAsInt(p) == wanted)
                        .sorted((a, b) -> Long.compare(b.get("Total").getAsLong(), a.get("Total").getAsLong())).collect(Collectors.toList());
                rows.forEach(p -> p.addProperty("Frequency", frequencies[bucket.applyAsInt(p) - 1]));
                if ("employees".equals(r.member)) size = number(text(body, "TotalEmployee"), size);
                JsonObject page = page(rows.subList(Math.min(rows.size(), (int) Math.min(Integer.MAX_VALUE, (long) (index - 1) * size)), (int) Math.min(rows.size(), (long) index * size)));
                page.addProperty("Total", rows.size());
                return ok(page);
            }
            case "incomeStructure": {
                // The payroll report's income structure: the Incomes ([{Name, Name_EN, Value}]) of
                // the salary records whose SalaryDate falls from the body's FromDate to its ToDate, of
                // its OrganizationUnitID and JobPositionIDs ("1,2") when sent, summed by name, highest
                // first, the first ValueDisplay.
                JsonObject body = q.object();
                String from = String.valueOf(text(body, "FromDate")).substring(0, 10), to = String.valueOf(text(body, "ToDate")).substring(0, 10);
                String unit = text(body, "OrganizationUnitID"), jobs = text(body, "JobPositionIDs");
                int shown = number(text(body, "ValueDisplay"), Integer.MAX_VALUE);
                q.body = JsonNull.INSTANCE;
                Map<String, JsonObject> incomes = new LinkedHashMap<>();
                for (JsonObject o : match(r, q)) {
                    String day = String.valueOf(text(o, "SalaryDate")).substring(0, 10);
                    if (day.compareTo(from) < 0 || day.compareTo(to) > 0 || unit != null && !same(field(o, "OrganizationUnitID"), unit)
                            || jobs != null && !jobs.isBlank() && Arrays.stream(jobs.split(",")).noneMatch(j -> same(field(o, "JobPositionID"), j.trim()))) continue;
                    JsonElement list = field(o, "Incomes");
                    for (JsonElement e : list == null || !list.isJsonArray() ? new JsonArray() : list.getAsJsonArray()) {
                        JsonObject income = e.getAsJsonObject(), sum = incomes.computeIfAbsent(text(income, "Name"), k -> new JsonObject());
                        sum.add("Name", income.get("Name"));
                        sum.add("Name_EN", income.get("Name_EN"));
                        sum.addProperty("ValueSalary", (sum.has("ValueSalary") ? sum.get("ValueSalary").getAsDouble() : 0) + income.get("Value").getAsDouble());
                    }
                }
                return ok(page(incomes.values().stream().sorted((a, b) -> Double.compare(b.get("ValueSalary").getAsDouble(), a.get("ValueSalary").getAsDouble()))
                        .limit(shown).collect(Collectors.toList())));
            }
            case "humanReport":
            case "sales":
            case "ledger": {
                // The dashboard's cards, from the collection's records of the unit sent (the body's,
                // its Filter's or SettingValue's OrganizationID, or UnitID) and the units under it.
                // humanReport (employment records: HireDate, TerminationDate): the Filter's Year by
                // month (SessionReport 1), quarter (2) or its last three years (3), or (ViewReportAs 1)
                // by unit over the Year: those employed at the end (Quantity), hired and left.
                // sales (sale orders: OrderDate, Amount, OwnerID, OwnerName, ItemName), FIELD revenue:
                // by the same periods, or (ViewReportAs 1) by unit, (2) by item from FromDate to
                // ToDate, in millions (Units 1) or billions (2); sale: the SettingValue's Year by month
                // (Watch 0), quarter (1) or whole (2) against the year before, in billions; sellers:
                // each owner's total from DateData's FromDate to ToDate, most first, the first
                // DisplayCount. ledger (entries: PostedDate, Account, Amount), FIELD accountant: the
                // balances of Cash, Bank, Savings, Receivable and Payable at ToDate and the Revenue,
                // Cost and Tax from FromDate to ToDate; finance: those flows and the profit in billions.
                JsonObject body = q.object(), s = body.has("Filter") ? body.getAsJsonObject("Filter") : body.has("SettingValue") ? body.getAsJsonObject("SettingValue") : body;
                JsonObject dates = s.has("DateData") ? s.getAsJsonObject("DateData") : s;
                String unit = text(s, s.has("UnitID") ? "UnitID" : "OrganizationID");
                java.util.function.Function<String, String> moment = d -> d == null ? null : d.replace('/', '-').replace(' ', 'T').substring(0, Math.min(19, d.length()));
                String from = moment.apply(text(dates, "FromDate")), to = moment.apply(text(dates, "ToDate"));
                String root = collection("OrganizationUnit").stream().filter(o -> same(field(o, "OrganizationUnitID"), unit)).map(o -> text(o, "MISACode")).findFirst().orElse("/");
                Map<String, JsonObject> units = new LinkedHashMap<>();
                for (JsonObject o : collection("OrganizationUnit"))
                    if (same(field(o, "TenantID"), q.tenant()) && String.valueOf(text(o, "MISACode")).startsWith(root)) units.put(text(o, "OrganizationUnitID"), o);
                q.body = JsonNull.INSTANCE;
                q.query.clear();
                List<JsonObject> all = match(r, q).stream().filter(o -> !o.has("OrganizationUnitID") || units.containsKey(text(o, "OrganizationUnitID"))).collect(Collectors.toList());
                String date = r.op.equals("sales") ? "OrderDate" : "PostedDate";
                java.util.function.BiPredicate<JsonObject, String[]> in = (o, w) -> { String d = moment.apply(text(o, date));
                    return d != null && (w[0] == null || d.compareTo(w[0]) >= 0) && (w[1] == null || d.compareTo(w[1]) <= 0); };
                java.util.function.BiFunction<List<JsonObject>, String[], Double> sum = (list, w) -> list.stream().filter(o -> in.test(o, w)).mapToDouble(o -> o.get("Amount").getAsDouble()).sum();
                int year = number(text(s, "Year"), java.time.LocalDate.now().getYear()), session = number(text(s, s.has("Watch") ? "Watch" : "SessionReport"), 1) + (s.has("Watch") ? 1 : 0);
                // the periods of the year: key, first and last day
                Map<String, String[]> periods = new LinkedHashMap<>();
                for (int i = 1; i <= (session == 3 ? (r.op.equals("humanReport") || r.op.equals("sales") && "revenue".equals(r.member) ? 3 : 1) : session == 2 ? 4 : 12); i++) {
                    java.time.LocalDate first = session == 3 ? java.time.LocalDate.of(year - (s.has("Watch") ? 0 : 3 - i), 1, 1)
                            : java.time.LocalDate.of(year, 1, 1).plusMonths((i - 1) * (session == 2 ? 3L : 1L));
                    java.time.LocalDate last = first.plusMonths(session == 3 ? 12 : session == 2 ? 3 : 1).minusDays(1);
                    periods.put(session == 3 ? String.valueOf(first.getYear()) : session == 2 ? "Q" + i : String.valueOf(i), new String[]{first + "T00:00:00", last + "T23:59:59"});
                }
                int view = number(text(s, "ViewReportAs"), 0);
                JsonArray rows = new JsonArray();
                if (r.op.equals("humanReport")) {
                    if (view == 1) {
                        periods.clear();
                        for (String id : units.keySet()) periods.put(id, new String[]{year + "-01-01T00:00:00", year + "-12-31T23:59:59"});
                    }
                    java.util.function.BiPredicate<String, String[]> within = (d, w) -> d != null && d.compareTo(w[0].substring(0, 10)) >= 0 && d.compareTo(w[1].substring(0, 10)) <= 0;
                    periods.forEach((key, w) -> {
                        List<JsonObject> staff = all.stream().filter(o -> view != 1 || same(field(o, "OrganizationUnitID"), key)).collect(Collectors.toList());
                        if (view == 1 && staff.isEmpty()) return;
                        JsonObject item = view == 1 ? units.get(key).deepCopy() : new JsonObject();
                        item.addProperty("ID", key);
                        String end = w[1].substring(0, 10);
                        item.addProperty("Quantity", staff.stream().filter(o -> text(o, "HireDate").compareTo(end) <= 0
                                && (text(o, "TerminationDate") == null || text(o, "TerminationDate").compareTo(end) > 0)).count());
                        item.addProperty("ReceiveQuantity", staff.stream().filter(o -> within.test(text(o, "HireDate"), w)).count());
                        item.addProperty("TerminateQuantity", staff.stream().filter(o -> within.test(text(o, "TerminationDate"), w)).count());
                        rows.add(item);
                    });
                    return ok(rows);
                }
                if ("accountant".equals(r.member) || "finance".equals(r.member)) {
                    Map<String, List<JsonObject>> accounts = all.stream().collect(Collectors.groupingBy(o -> String.valueOf(text(o, "Account")), LinkedHashMap::new, Collectors.toList()));
                    java.util.function.BiFunction<String, String, Double> account = (name, start) -> sum.apply(accounts.getOrDefault(name, List.of()), new String[]{start, to});
                    double revenue = account.apply("Revenue", from), cost = account.apply("Cost", from), tax = account.apply("Tax", from);
                    JsonObject a = new JsonObject();
                    if ("finance".equals(r.member)) {
                        for (Object[] line : new Object[][]{{"Revenue", revenue, false}, {"Cost", cost, false}, {"Tax", tax, false}, {"Profit", revenue - cost - tax, false},
                                {"Profit margin", revenue == 0 ? 0 : Math.round((revenue - cost - tax) * 1000 / revenue) / 10.0, true}}) {
                            JsonObject item = new JsonObject();
                            item.addProperty("ItemName", (String) line[0]);
                            item.addProperty("RevenueAmount", (boolean) line[2] ? (double) line[1] : (double) line[1] / 1e9);
                            item.addProperty("IsPercentage", (boolean) line[2]);
                            rows.add(item);
                        }
                        return ok(rows);
                    }
                    a.addProperty("AmountCA", account.apply("Cash", null));
                    a.addProperty("AmountBA", account.apply("Bank", null));
                    a.addProperty("MoneySavedInBank", account.apply("Savings", null));
                    a.addProperty("TotalAmount", account.apply("Cash", null) + account.apply("Bank", null) + account.apply("Savings", null));
                    a.addProperty("AmountReceipt", revenue);
                    a.addProperty("AmountPayment", cost);
                    a.addProperty("TotalAmountReceiptOnTax", revenue - cost);
                    a.addProperty("TotalAmountProfit", revenue - cost - tax);
                    a.addProperty("Receipt", account.apply("Receivable", null));
                    a.addProperty("Payment", account.apply("Payable", null));
                    return ok(a);
                }
                if ("sellers".equals(r.member)) {
                    Map<String, List<JsonObject>> owners = all.stream().filter(o -> in.test(o, new String[]{from, to}))
                            .collect(Collectors.groupingBy(o -> String.valueOf(text(o, "OwnerID")), LinkedHashMap::new, Collectors.toList()));
                    List<JsonObject> sellers = new ArrayList<>();
                    owners.forEach((owner, orders) -> {
                        JsonObject seller = new JsonObject();
                        seller.addProperty("_UserID", owner);
                        seller.addProperty("_OwnerID", owner);
                        seller.add("_FullName", orders.get(0).get("OwnerName"));
                        seller.add("_OrganizationUnitIDText", field(units.getOrDefault(text(orders.get(0), "OrganizationUnitID"), new JsonObject()), "OrganizationUnitName"));
                        seller.addProperty("_TotalAmount", sum.apply(orders, new String[]{null, null}));
                        seller.addProperty("_Revenue", sum.apply(orders, new String[]{null, null}));
                        sellers.add(seller);
                    });
                    sellers.sort((a, b) -> Double.compare(b.get("_TotalAmount").getAsDouble(), a.get("_TotalAmount").getAsDouble()));
                    for (int i = 0; i < sellers.size(); i++) sellers.get(i).addProperty("_ID", i + 1);
                    return ok(array(sellers.subList(0, Math.min(sellers.size(), number(text(s, "DisplayCount"), sellers.size())))));
                }
                if ("sale".equals(r.member)) {
                    double total = sum.apply(all, new String[]{year + "-01-01T00:00:00", year + "-12-31T23:59:59"}) / 1e9;
                    double last = sum.apply(all, new String[]{(year - 1) + "-01-01T00:00:00", (year - 1) + "-12-31T23:59:59"}) / 1e9;
                    periods.forEach((key, w) -> {
                        JsonObject item = new JsonObject();
                        item.addProperty("ItemCode", key);
                        item.addProperty("Amount", sum.apply(all, w) / 1e9);
                        item.addProperty("LastAmount", sum.apply(all, new String[]{(year - 1) + w[0].substring(4), (year - 1) + w[1].substring(4)}) / 1e9);
                        item.addProperty("TotalAmount", total);
                        item.addProperty("TotalLastAmount", last);
                        rows.add(item);
                    });
                    return ok(rows);
                }
                double scale = number(text(s, "Units"), 1) == 2 ? 1e9 : 1e6;
                if (view == 1 || view == 2) {
                    periods.clear();
                    for (JsonObject o : all) periods.put(view == 1 ? String.valueOf(text(units.get(text(o, "OrganizationUnitID")), "OrganizationUnitName")) : text(o, "ItemName"), new String[]{from, to});
                }
                periods.forEach((key, w) -> {
                    double amount = sum.apply(all.stream().filter(o -> view == 0 || view == 1 && key.equals(text(units.get(text(o, "OrganizationUnitID")), "OrganizationUnitName"))
                            || view == 2 && key.equals(text(o, "ItemName"))).collect(Collectors.toList()), w) / scale;
                    JsonObject item = new JsonObject();
                    item.addProperty("xAxis", key);
                    item.addProperty("Name", key);
                    item.addProperty("TotalAmount", amount);
                    item.addProperty("RevenueAmount", amount);
                    item.addProperty("Unit", scale == 1e9 ? "billion" : "million");
                    rows.add(item);
                });
                return ok(rows);
            }

            // ---- operations of personal, meeting rooms and notes
            case "search":
            case "searchPage": {
                // The matches whose FIELD holds the request's IDFIELD parameter (any case; all of them
                // when it is empty), as a list or (searchPage) a page.
                String wanted = q.param(r.idField);
                List<JsonObject> all = match(r, q);
                if (wanted != null && !wanted.isEmpty())
                    all.removeIf(o -> !String.valueOf(text(o, r.member)).toLowerCase(Locale.ROOT).contains(wanted.toLowerCase(Locale.ROOT)));
                return ok(r.op.equals("search") ? array(all) : page(all));
            }
            case "saveInto": {
                // The body saved into the FIELD list of the first match: in place of the item with the
                // same IDFIELD, else appended with a new IDFIELD (one more than any in the collection's
                // FIELD lists); answers the item.
                List<JsonObject> found = match(r, q);
                if (found.isEmpty()) return fail(404, 0, "Not found");
                JsonElement list = field(found.get(0), r.member);
                if (list == null || !list.isJsonArray()) found.get(0).add(r.member, list = new JsonArray());
                JsonObject item = q.object().deepCopy();
                JsonArray items = list.getAsJsonArray();
                String id = text(item, r.idField);
                for (int i = 0; i < items.size(); i++)
                    if (id != null && items.get(i).isJsonObject() && same(field(items.get(i).getAsJsonObject(), r.idField), id)) {
                        items.set(i, item);
                        return ok(item);
                    }
                long last = 0;
                for (JsonObject o : collection(r.collection))
                    if (field(o, r.member) != null && field(o, r.member).isJsonArray())
                        for (JsonElement e : field(o, r.member).getAsJsonArray())
                            if (e.isJsonObject() && text(e.getAsJsonObject(), r.idField) != null) last = Math.max(last, number(text(e.getAsJsonObject(), r.idField), 0));
                item.addProperty(r.idField, last + 1);
                items.add(item);
                return ok(item);
            }
            case "dropFrom": {
                // Each sent item (of a sent list, or the body), by its IDFIELD, removed from the FIELD
                // lists of the matches; answers the removed items (a list), or the removed item.
                boolean many = q.body.isJsonArray();
                List<String> ids = new ArrayList<>();
                for (JsonElement e : many ? q.body.getAsJsonArray() : new JsonArray()) if (e.isJsonObject()) ids.add(text(e.getAsJsonObject(), r.idField));
                if (!many) ids.add(text(q.object(), r.idField));
                JsonArray removed = new JsonArray();
                for (JsonObject o : match(r, q)) {
                    JsonElement list = field(o, r.member);
                    if (list == null || !list.isJsonArray()) continue;
                    for (int i = list.getAsJsonArray().size() - 1; i >= 0; i--) {
                        JsonElement e = list.getAsJsonArray().get(i);
                        if (e.isJsonObject() && text(e.getAsJsonObject(), r.idField) != null && ids.contains(text(e.getAsJsonObject(), r.idField)))
                            removed.add(list.getAsJsonArray().remove(i));
                    }
                }
                if (removed.size() == 0) return fail(404, 0, "Not found");
                return ok(many ? removed : removed.get(0));
            }
            case "pageRead": {
                // A page as page answers; every match gets its FIELD true (read).
                List<JsonObject> all = match(r, q);
                all.forEach(o -> o.addProperty(r.member, true));
                int size = number(q.param("PageSize"), all.size());
                int from = Math.min(all.size(), Math.max(0, number(q.param("PageIndex"), 1) - 1) * Math.max(size, 0));
                JsonObject page = page(all.subList(from, Math.min(all.size(), from + Math.max(size, 0))));
                page.addProperty("Total", all.size());
                return ok(page);
            }
            case "allRead":
                // Whether every match has its FIELD true.
                return ok(new JsonPrimitive(match(r, q).stream().allMatch(o -> same(field(o, r.member), "true"))));
            case "freeRooms": {
                // The matching rooms that no booking of the collection after the dot holds, unless
                // refused (StatusApproval 3), at the request's currentTime (now when it is empty).
                String at = q.param("currentTime");
                long now = at == null || at.isEmpty() ? System.currentTimeMillis() : instant(at);
                List<JsonObject> rooms = match(r, q);
                rooms.removeIf(room -> collection(r.member).stream().anyMatch(e -> same(field(e, "RoomID"), text(room, "ID"))
                        && !same(field(e, "StatusApproval"), "3") && instant(text(e, "startDate")) <= now && now < instant(text(e, "endDate"))));
                return ok(array(rooms));
            }
            case "bookRoom":
            case "roomTaken": {
                // A booking's room and time (StartDate, EndDate: its days; StartTime, EndTime: "HH:mm")
                // against the tenant's other bookings of the room, but refused ones (StatusApproval 3):
                // those it overlaps are answered as {ListDuplicate}; with none, bookRoom stores it as
                // booking does.
                JsonObject body = q.object();
                java.util.function.BinaryOperator<String> at = (day, time) -> { // as the booking operation stores them
                    String d = text(body, day), t = text(body, time);
                    return d == null || t == null || d.length() <= 16 ? d : d.substring(0, 11) + t + d.substring(16);
                };
                long from = instant(at.apply("StartDate", "StartTime")), to = instant(at.apply("EndDate", "EndTime"));
                if (to < from) to += 24 * 60 * 60 * 1000; // ends on the next day, as booking stores it
                JsonArray taken = new JsonArray();
                for (JsonObject e : collection(r.collection)) {
                    JsonElement t = field(e, "TenantID");
                    if (t != null && !t.isJsonNull() && !same(t, q.tenant()) || !same(field(e, "RoomID"), text(body, "RoomID"))
                            || same(field(e, r.idField), text(body, r.idField)) || same(field(e, "StatusApproval"), "3")
                            || instant(text(e, "startDate")) >= to || instant(text(e, "endDate")) <= from) continue;
                    JsonObject duplicate = e.deepCopy();
                    if (!duplicate.has("Name")) duplicate.add("Name", e.get("text"));
                    if (!duplicate.has("StartDate")) duplicate.add("StartDate", e.get("startDate"));
                    if (!duplicate.has("EndDate")) duplicate.add("EndDate", e.get("endDate"));
                    if (duplicate.has("ParticipantListUser") && duplicate.get("ParticipantListUser").isJsonArray()) // sent as its JSON text
                        duplicate.addProperty("ParticipantListUser", duplicate.get("ParticipantListUser").toString());
                    taken.add(duplicate);
                }
                if (taken.size() == 0 && r.op.equals("bookRoom"))
                    return run(new Route("POST / booking " + r.collection + " " + r.idField + " " + r.bind.entrySet().stream()
                            .map(b -> b.getKey() + "=" + b.getValue()).collect(Collectors.joining(" "))), q);
                JsonObject answer = new JsonObject();
                answer.add("ListDuplicate", taken);
                return ok(answer);
            }
            case "dictionary": {
                // A field's choices, for the body's GroupFieldConfig (or the first of its
                // GroupFieldConfigs): a pick-list field's (FieldNameSource PickListID) are the
                // PickList records of its FieldName as PickListType, any other's the records of the
                // collection its TableNameSource names; a page when the request's isPaging is true,
                // else a list.
                JsonElement f = field(q.object(), "GroupFieldConfig");
                JsonElement fs = field(q.object(), "GroupFieldConfigs");
                if ((f == null || !f.isJsonObject()) && fs != null && fs.isJsonArray() && fs.getAsJsonArray().size() > 0) f = fs.getAsJsonArray().get(0);
                if (f == null || !f.isJsonObject()) return fail(400, 0, "No field");
                JsonObject config = f.getAsJsonObject();
                List<JsonObject> all = "PickListID".equals(text(config, "FieldNameSource"))
                        ? match(new Route("POST / list PickList PickListType=" + text(config, "FieldName")), q)
                        : match(new Route("POST / list " + text(config, "TableNameSource")), q);
                return ok("true".equalsIgnoreCase(q.param("isPaging")) ? page(all) : array(all));
            }
            case "savePickList": {
                // Each sent PickLists item stored as a PickList record of the body's PickListType,
                // with a new PickListID, which is also its value under that type's field name (and
                // its PickListValue under the matching ...Name); answers the stored items in Data.
                JsonObject body = q.object();
                String type = text(body, "PickListType");
                JsonElement sent = field(body, "PickLists");
                if (type == null || sent == null || !sent.isJsonArray()) return fail(400, 0, "No pick list");
                JsonArray saved = new JsonArray();
                for (JsonElement e : sent.getAsJsonArray()) {
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    item.addProperty("PickListType", type);
                    item = save(new Route("POST / save PickList PickListID"), q, item);
                    item.add(type, item.get("PickListID"));
                    if (type.endsWith("ID")) item.add(type.substring(0, type.length() - 2) + "Name", field(item, "PickListValue"));
                    saved.add(item);
                }
                JsonObject data = new JsonObject();
                data.add("Data", saved);
                return ok(data);
            }
            case "groupConfig": {
                // A profile notification's group: the match with its LayoutConfig's ListGroupConfig
                // narrowed to the group (children included) of the path's GroupConfigID.
                String id = q.vars.remove("GroupConfigID");
                List<JsonObject> found = match(r, q);
                if (found.isEmpty()) return fail(404, 0, "Not found");
                JsonObject answer = found.get(0).deepCopy(), layout = field(answer, "LayoutConfig").getAsJsonObject();
                JsonArray groups = new JsonArray();
                java.util.Deque<JsonElement> lists = new java.util.ArrayDeque<>(List.of(field(layout, "ListGroupConfig")));
                while (!lists.isEmpty())
                    for (JsonElement g : lists.pop().getAsJsonArray()) {
                        if (same(field(g.getAsJsonObject(), "GroupConfigID"), id)) groups.add(g);
                        if (field(g.getAsJsonObject(), "ListGroupConfigChild") != null) lists.push(field(g.getAsJsonObject(), "ListGroupConfigChild"));
                    }
                layout.add("ListGroupConfig", groups);
                return ok(answer);
            }
            case "dataGroup":
            case "saveProfile": {
                // An employee profile's grid groups, kept in the collection each group names as
                // TableName, by its FieldID. dataGroup: the sent GroupConfigs as the match's
                // LayoutConfig holds them (children included), each with DataGroupConfig: the records
                // of its TableName of the layout's MasterData.EmployeeID. saveProfile: each sent
                // group's UpdatedDataGroupConfig rows stored there (State 1 added with a new id, 2
                // merged, 3 deleted; kept with State 0); a group sent without rows replaces its
                // group in the layout, as saveGroups does.
                List<JsonObject> found = match(r, q);
                JsonElement sent = field(q.object(), "GroupConfigs");
                if (found.isEmpty() || sent == null || !sent.isJsonArray()) return fail(404, 0, "Not found");
                JsonObject layout = field(found.get(0), "LayoutConfig").getAsJsonObject();
                JsonArray answer = new JsonArray();
                for (JsonElement e : sent.getAsJsonArray()) {
                    JsonObject group = e.getAsJsonObject();
                    String table = text(group, "TableName"), key = text(group, "FieldID");
                    JsonElement rows = field(group, "UpdatedDataGroupConfig");
                    if (r.op.equals("saveProfile")) {
                        if (table == null || rows == null || !rows.isJsonArray() || rows.getAsJsonArray().size() == 0) {
                            replaceGroup(field(layout, "ListGroupConfig"), group);
                            continue;
                        }
                        for (JsonElement sentRow : rows.getAsJsonArray()) {
                            JsonObject record = sentRow.getAsJsonObject().deepCopy();
                            int state = number(text(record, "State"), 0);
                            record.remove("isSelect");
                            record.addProperty("State", 0);
                            if (state == 3) collection(table).removeIf(o -> same(field(o, key), text(record, key)));
                            else save(new Route("POST / save " + table + " " + key), q, record);
                        }
                        continue;
                    }
                    java.util.Deque<JsonElement> lists = new java.util.ArrayDeque<>(List.of(field(layout, "ListGroupConfig")));
                    while (!lists.isEmpty()) {
                        JsonElement list = lists.pop();
                        for (JsonElement g : list == null || !list.isJsonArray() ? new JsonArray() : list.getAsJsonArray()) {
                            if (same(field(g.getAsJsonObject(), "GroupConfigID"), text(group, "GroupConfigID"))) {
                                JsonObject copy = g.getAsJsonObject().deepCopy();
                                String from = text(copy, "TableName");
                                copy.add("DataGroupConfig", from == null ? new JsonArray()
                                        : array(match(new Route("POST / list " + from + " EmployeeID=" + text(field(layout, "MasterData").getAsJsonObject(), "EmployeeID")), q)));
                                answer.add(copy);
                            }
                            if (field(g.getAsJsonObject(), "ListGroupConfigChild") != null) lists.push(field(g.getAsJsonObject(), "ListGroupConfigChild"));
                        }
                    }
                }
                return ok(r.op.equals("saveProfile") ? new JsonPrimitive(true) : answer);
            }

            // ---- operations of timekeeping
            case "downloadToken": {
                // A token to download the match's bytes by: a new one each time, kept as its FIELD; 404
                // when no file of the session's tenant matches.
                List<JsonObject> found = match(r, q);
                if (found.isEmpty()) return fail(404, 0, "Not found");
                JsonPrimitive token = Backend.newToken();
                found.get(0).add(r.member, token);
                return ok(token);
            }
            case "timekeepingBoard": {
                // A manager's time attendance board of the day CustomParam.DateTimeKeeping: the
                // employees (TimesheetEmployee) of the units that the matches name, each with the
                // shifts they work (EmployeeWorkingShift, WorkingShift; CustomParam.WorkingShiftID 0
                // is all) and the times entered for them that day (records of the collection after
                // the dot); as CustomData whether the user keeps anyone's time, the shifts, and by
                // shift who works it, who has a time entered and who came late or left early.
                JsonElement c = field(q.object(), "CustomParam");
                JsonObject custom = c != null && c.isJsonObject() ? c.getAsJsonObject() : new JsonObject();
                String day = text(custom, "DateTimeKeeping");
                int wanted = number(text(custom, "WorkingShiftID"), 0);
                java.util.function.Function<String, List<JsonObject>> seen = name -> collection(name).stream()
                        .filter(o -> field(o, "TenantID") == null || field(o, "TenantID").isJsonNull() || same(field(o, "TenantID"), q.tenant()))
                        .collect(Collectors.toList());
                Set<String> units = match(r, q).stream().map(o -> text(o, "OrganizationUnitID")).collect(Collectors.toSet());
                // each time entered: its field, the shift's own time, its check flag, count, and late flag; late when after (1) or before (-1)
                String[][] kinds = {{"StartTime", "StartTime", "CheckStartTime", "CountStartTime", "IsLateInStartTime", "1"},
                        {"BreakTimeOut", "StartBreakTime", "CheckBreakTimeOut", "CountBreakTimeOut", "IsLateBreakTimeOut", "-1"},
                        {"BreakTimeIn", "EndBreakTime", "CheckBreakTimeIn", "CountBreakTimeIn", "IsLateInBreakTimeIn", "1"},
                        {"EndTime", "EndTime", "CheckEndTime", "CountEndTime", "IsLateInEndTime", "-1"}};
                java.util.function.BiConsumer<JsonObject, String> count = (o, f) -> o.addProperty(f, o.get(f).getAsInt() + 1);
                List<JsonObject> rows = new ArrayList<>(), shifts = new ArrayList<>();
                Map<String, JsonObject[]> sums = new LinkedHashMap<>();
                List<Set<String>> people = List.of(new java.util.HashSet<>(), new java.util.HashSet<>(), new java.util.HashSet<>());
                for (JsonObject e : seen.apply("TimesheetEmployee")) {
                    if (!units.contains(text(e, "OrganizationUnitID"))) continue;
                    JsonObject line = new JsonObject();
                    for (String f : List.of("EmployeeID", "EmployeeCode", "EmployeeName", "OrganizationUnitID", "OrganizationUnitName", "JobPositionID", "JobPositionName"))
                        line.add(f, field(e, f));
                    JsonArray times = new JsonArray();
                    for (JsonObject plan : seen.apply("EmployeeWorkingShift")) {
                        JsonObject shift = seen.apply("WorkingShift").stream().filter(s -> same(field(s, "WorkingShiftID"), text(plan, "WorkingShiftID"))).findFirst().orElse(null);
                        if (!same(field(plan, "EmployeeID"), text(e, "EmployeeID")) || shift == null || wanted != 0 && !same(field(shift, "WorkingShiftID"), "" + wanted))
                            continue;
                        JsonObject entry = seen.apply(r.member).stream().filter(o -> same(field(o, "DateTimeKeeping"), day) && same(field(o, "EmployeeID"), text(e, "EmployeeID"))
                                && same(field(o, "WorkingShiftID"), text(shift, "WorkingShiftID"))).findFirst().orElse(new JsonObject());
                        JsonObject[] sum = sums.computeIfAbsent(text(shift, "WorkingShiftID"), k -> {
                            shifts.add(shift);
                            JsonObject[] s = new JsonObject[3];
                            for (int i = 0; i < 3; i++) {
                                s[i] = new JsonObject();
                                for (String f : List.of("WorkingShiftID", "WorkingShiftCode", "WorkingShiftName")) s[i].add(f, field(shift, f));
                                s[i].addProperty("TotalEmployee", 0);
                                for (String[] kind : kinds) {
                                    s[i].add(kind[2], field(shift, kind[2]));
                                    s[i].addProperty(kind[3], 0);
                                }
                            }
                            return s;
                        });
                        JsonObject time = new JsonObject();
                        for (String f : List.of("WorkingShiftID", "WorkingShiftCode", "WorkingShiftName")) time.add(f, field(shift, f));
                        boolean any = false, off = false;
                        for (String[] kind : kinds) {
                            String at = text(entry, kind[0]), planned = text(shift, kind[1]);
                            boolean late = at != null && planned != null && Integer.signum(at.substring(11, 16).compareTo(planned.substring(0, 5))) == Integer.parseInt(kind[5]);
                            time.addProperty(kind[0], at);
                            time.addProperty(kind[4], late);
                            if (at != null) {
                                count.accept(sum[0], kind[3]);
                                count.accept(sum[1], kind[3]);
                            }
                            if (late) count.accept(sum[2], kind[3]);
                            any |= at != null;
                            off |= late;
                        }
                        times.add(time);
                        boolean[] in = {true, any, off};
                        for (int i = 0; i < 3; i++)
                            if (in[i]) {
                                count.accept(sum[i], "TotalEmployee");
                                people.get(i).add(text(e, "EmployeeID"));
                            }
                    }
                    line.add("WorkingShiftTimes", times);
                    rows.add(line);
                }
                JsonObject total = new JsonObject();
                String[] names = {"EmployeeInWorkingShift", "EmployeeChecked", "EmployeeLateInOut"};
                for (int i = 0; i < 3; i++) {
                    final int k = i;
                    total.addProperty("Total" + names[i], people.get(i).size());
                    total.add("List" + names[i], array(sums.values().stream().map(s -> s[k]).collect(Collectors.toList())));
                }
                JsonObject data = new JsonObject();
                data.addProperty("IsManageEmployee", !units.isEmpty());
                data.add("ListWorkingShift", array(shifts));
                data.add("Total", total);
                JsonObject board = page(rows);
                board.add("CustomData", data);
                return ok(board);
            }
            case "saveTimekeeping": {
                // The board's times of the body's DateTimeKeeping: each of Datas replaces the record
                // of its employee and shift on that day (a time it leaves out is cleared); true.
                JsonObject body = q.object();
                JsonElement datas = field(body, "Datas");
                for (JsonElement d : datas != null && datas.isJsonArray() ? datas.getAsJsonArray() : new JsonArray()) {
                    JsonObject entry = d.getAsJsonObject().deepCopy();
                    entry.add("DateTimeKeeping", field(body, "DateTimeKeeping"));
                    collection(r.collection).removeIf(o -> same(field(o, "TenantID"), q.tenant()) && same(field(o, "DateTimeKeeping"), text(entry, "DateTimeKeeping"))
                            && same(field(o, "EmployeeID"), text(entry, "EmployeeID")) && same(field(o, "WorkingShiftID"), text(entry, "WorkingShiftID")));
                    save(r, q, entry);
                }
                return ok(new JsonPrimitive(true));
            }
            case "leaveBalance": {
                // An employee's leave in the body's Year (or its FromDate's year): the match's
                // entitlement (LastYearTransferred, LeaveDayPerYear, LeaveDaySeniority, BonusLeaveDay)
                // and the approved (Status 2) leave of that year in the collection after the dot: paid
                // types (AttendanceType AchievedRate above 0) are used from it, the others are leave
                // without pay; under the names of the list's statistic and of the form's info. No
                // monthly accrual rule is kept here: what is usable to this month is what remains.
                List<JsonObject> found = match(r, q);
                if (found.isEmpty()) return ok(JsonNull.INSTANCE);
                JsonObject balance = found.get(0).deepCopy();
                String year = q.param("Year") != null ? q.param("Year") : String.valueOf(q.param("FromDate")).substring(0, 4);
                double given = 0, used = 0, unpaid = 0;
                for (String f : List.of("LastYearTransferred", "LeaveDayPerYear", "LeaveDaySeniority", "BonusLeaveDay"))
                    given += text(balance, f) == null ? 0 : Double.parseDouble(text(balance, f));
                for (JsonObject o : collection(r.member)) {
                    if (!same(field(o, "TenantID"), q.tenant()) || !same(field(o, "EmployeeID"), text(balance, "EmployeeID")) || !same(field(o, "Status"), "2")
                            || !String.valueOf(text(o, "FromDate")).startsWith(year) || text(o, "LeaveDay") == null) continue;
                    JsonObject type = collection("AttendanceType").stream().filter(t -> same(field(t, "AttendanceTypeID"), text(o, "AttendanceTypeID")))
                            .findFirst().orElse(new JsonObject());
                    if (text(type, "AchievedRate") != null && Double.parseDouble(text(type, "AchievedRate")) > 0) used += Double.parseDouble(text(o, "LeaveDay"));
                    else unpaid += Double.parseDouble(text(o, "LeaveDay"));
                }
                balance.addProperty("TotalLeaveDay", given);
                balance.addProperty("TotalUsedLeaveDay", used);
                balance.addProperty("RemainLeaveDay", given - used);
                balance.addProperty("TotalUseLeaveDayToMonth", given - used);
                balance.addProperty("TotalAttendanceNoSalary", unpaid);
                balance.addProperty("NumLeaveCurrentYear", given);
                balance.addProperty("TotalLeaved", used);
                balance.addProperty("NumRemain", given - used);
                balance.addProperty("RemainLeaveDayToMonth", given - used);
                return ok(balance);
            }
            case "overBalance": {
                // The hours of leave without pay the body's EmployeeID still has in lieu of overtime:
                // the hours of their approved (Status 2) overtime of the collection (its TotalHour, or
                // else FromDate to ToDate less the break BreakTimeFrom to BreakTimeTo), less
                // the hours (NumberOfHourLeave) of their approved leave in the collection after the
                // dot whose AttendanceType is the unpaid one (DictionaryKey 8).
                String employee = q.param("EmployeeID");
                double hours = 0;
                for (JsonObject o : mine(r.collection, q, "EmployeeID", employee))
                    if (same(field(o, "Status"), "2")) hours += text(o, "TotalHour") != null ? Double.parseDouble(text(o, "TotalHour"))
                            : hoursBetween(o, "FromDate", "ToDate") - hoursBetween(o, "BreakTimeFrom", "BreakTimeTo");
                for (JsonObject o : mine(r.member, q, "EmployeeID", employee))
                    if (same(field(o, "Status"), "2") && text(o, "NumberOfHourLeave") != null && collection("AttendanceType").stream()
                            .anyMatch(t -> same(field(t, "AttendanceTypeID"), text(o, "AttendanceTypeID")) && same(field(t, "DictionaryKey"), "8")))
                        hours -= Double.parseDouble(text(o, "NumberOfHourLeave"));
                return ok(new JsonPrimitive(hours));
            }
            case "savePickLists": {
                // Each of the body's PickLists saved as a record of the collection (a new one gets an IDFIELD); true.
                JsonElement items = field(q.object(), "PickLists");
                for (JsonElement item : items != null && items.isJsonArray() ? items.getAsJsonArray() : new JsonArray())
                    save(r, q, item.getAsJsonObject());
                return ok(new JsonPrimitive(true));
            }
            case "missionDays": {
                // The days a mission takes: each day from FromDate to ToDate counts, both included
                // (no working calendar is kept here).
                long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(String.valueOf(q.param("FromDate")).substring(0, 10)),
                        java.time.LocalDate.parse(String.valueOf(q.param("ToDate")).substring(0, 10))) + 1;
                JsonObject answer = new JsonObject();
                answer.addProperty("LeaveDay", (double) Math.max(days, 0));
                return ok(answer);
            }
            case "checkTimes": {
                // The times an employee checked in on the body's Date: the CheckTime of the matches that day, in order.
                String day = String.valueOf(q.param("Date")).substring(0, 10);
                JsonArray times = new JsonArray();
                match(r, q).stream().map(o -> text(o, "CheckTime")).filter(t -> t != null && t.startsWith(day)).sorted().forEach(times::add);
                return ok(times);
            }
            case "shiftColleagues": {
                // A page of the tenant's employees (the collection) who work CustomParam.WorkingShiftID
                // (EmployeeWorkingShift), the session's employee aside, whose name holds QuickSearch.SearchValue.
                JsonElement c = field(q.object(), "CustomParam"), s = field(q.object(), "QuickSearch");
                String shift = c != null && c.isJsonObject() ? text(c.getAsJsonObject(), "WorkingShiftID") : null;
                String search = s != null && s.isJsonObject() && text(s.getAsJsonObject(), "SearchValue") != null ? text(s.getAsJsonObject(), "SearchValue").toLowerCase(Locale.ROOT) : "";
                q.body = JsonNull.INSTANCE;
                List<JsonObject> people = match(r, q).stream()
                        .filter(e -> !same(field(e, "EmployeeID"), text(q.who(), "EmployeeID")) && String.valueOf(text(e, "EmployeeName")).toLowerCase(Locale.ROOT).contains(search))
                        .filter(e -> collection("EmployeeWorkingShift").stream().anyMatch(w -> same(field(w, "EmployeeID"), text(e, "EmployeeID")) && same(field(w, "WorkingShiftID"), shift)))
                        .collect(Collectors.toList());
                return ok(page(people));
            }
            case "saveDated": {
                // A save as save does; a new record (no IDFIELD sent) is dated CreatedDate, as the server stamps it.
                JsonObject body = q.object().deepCopy();
                q.body = JsonNull.INSTANCE;
                if (text(body, r.idField) == null || same(field(body, r.idField), "0")) body.add("CreatedDate", resolve("%now", q));
                return ok(save(r, q, body));
            }
            case "withNotes": {
                // The record of the path's IDFIELD, as one answers it, with its notes under Notes, newest
                // (CreatedDate, then NoteID) first: the Note records whose ParentID is that id and whose
                // fields are the line's (its NoteType), and those sent with it before it was saved (no NoteID).
                List<JsonObject> found = mine(r.collection, q, r.idField, q.param(r.idField));
                if (found.isEmpty()) return ok(JsonNull.INSTANCE);
                JsonObject record = found.get(0).deepCopy();
                List<JsonObject> notes = mine("Note", q, "ParentID", text(record, r.idField));
                notes.removeIf(n -> !r.bind.entrySet().stream().allMatch(b -> same(field(n, b.getKey()), b.getValue())));
                JsonElement sent = field(record, "Notes");
                for (JsonElement n : sent != null && sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray())
                    if (n.isJsonObject() && number(text(n.getAsJsonObject(), "NoteID"), 0) == 0) notes.add(n.getAsJsonObject());
                notes.sort(java.util.Comparator.comparing((JsonObject n) -> String.valueOf(text(n, "CreatedDate")))
                        .thenComparing(n -> number(text(n, "NoteID"), 0)).reversed());
                record.add("Notes", array(notes));
                return ok(record);
            }

            // ---- operations of chat
            case "chatAttachments": {
                // The files uploaded for a conversation (the sent list) kept as the attachments of
                // the path's convID and storagetype, by the session user, as its Photos and Files tabs page them.
                JsonArray saved = new JsonArray();
                for (JsonElement e : q.body.isJsonArray() ? q.body.getAsJsonArray() : new JsonArray()) {
                    JsonObject file = e.getAsJsonObject(), attachment = new JsonObject();
                    attachment.addProperty("ConversationID", q.param("convID"));
                    attachment.addProperty("AttachmentType", number(q.param("storagetype"), 0));
                    attachment.add("FileID", field(file, "FileID"));
                    attachment.add("AttachmentName", field(file, "FileName"));
                    attachment.add("AttachmentExtension", field(file, "FileType"));
                    attachment.add("AttachmentFileSize", field(file, "FileSize"));
                    attachment.add("CreatedBy", field(q.who(), "FullName"));
                    attachment.add("CreatedDate", resolve("%now", q));
                    saved.add(save(r, q, attachment));
                }
                return ok(saved);
            }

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
            case "post": {
                // A post saved as the server stores it: a new one dated (CreatedDate, PublishDate,
                // ModifiedDate), an edit's ModifiedDate; Images (a JSON list in a string) as the
                // list with its count, answered as sent; ListHashTag from the #words of its Content (a
                // new post's each counted in its Hashtag record, made when missing); GroupID 0 (no
                // group) left out, another GroupID with its group's GroupName; each attachment known
                // by its file's id (AttachmentID), which its download link takes; a new poll open
                // (InActive false), with its PostID and each option's OptionID, OptionSortOrder and
                // no votes (TotalVote, ListVoted), as OP pollOption adds them.
                JsonObject body = q.object().deepCopy();
                q.body = JsonNull.INSTANCE; // saved by its PostID alone
                String now = resolve("%now", q).getAsString();
                JsonElement id = field(body, r.idField);
                boolean created = id == null || id.isJsonNull() || same(id, "0");
                if (created)
                    for (String f : List.of("CreatedDate", "PublishDate")) body.addProperty(f, now);
                JsonElement files = field(body, "FileAttachments");
                for (JsonElement f : files != null && files.isJsonArray() ? files.getAsJsonArray() : new JsonArray())
                    if (text(f.getAsJsonObject(), "AttachmentID") == null) f.getAsJsonObject().add("AttachmentID", field(f.getAsJsonObject(), "FileID"));
                JsonElement poll = field(body, "PollDetail"), options = poll != null && poll.isJsonObject() ? field(poll.getAsJsonObject(), "ListOption") : null;
                if (created && poll != null && poll.isJsonObject()) {
                    body.addProperty("InActive", false);
                    poll.getAsJsonObject().addProperty("TotalVote", 0);
                }
                for (int i = 0; options != null && options.isJsonArray() && i < options.getAsJsonArray().size(); i++) {
                    JsonObject option = options.getAsJsonArray().get(i).getAsJsonObject();
                    if (text(option, "OptionID") == null) option.addProperty("OptionID", UUID.randomUUID().toString());
                    if (text(option, "OptionSortOrder") == null) option.addProperty("OptionSortOrder", i + 1);
                    if (created) option.addProperty("TotalVote", 0);
                    if (created) option.add("ListVoted", new JsonArray());
                }
                body.addProperty("ModifiedDate", now);
                String images = text(body, "Images");
                if (images != null && images.trim().startsWith("[")) {
                    body.add("Images", com.google.gson.JsonParser.parseString(images));
                    body.addProperty("ImagesCount", body.getAsJsonArray("Images").size());
                }
                if (text(body, "Content") != null) {
                    JsonArray tags = new JsonArray();
                    var tag = java.util.regex.Pattern.compile("(?<![\\w#&])#[\\p{L}\\p{N}_]+").matcher(text(body, "Content"));
                    while (tag.find()) {
                        JsonObject t = new JsonObject();
                        t.addProperty("HashTagName", tag.group());
                        if (!tags.contains(t)) tags.add(t);
                    }
                    body.add("ListHashTag", tags);
                    for (JsonElement t : created ? tags : new JsonArray()) { // a new post's tags, each a Hashtag record counting its posts
                        String name = text(t.getAsJsonObject(), "HashTagName");
                        JsonObject hashtag = mine("Hashtag", q, "HashTagName", name).stream().findFirst()
                                .orElseGet(() -> save(new Route("POST / save Hashtag Id"), q, t.getAsJsonObject()));
                        if (text(hashtag, "HashTagId") == null) hashtag.add("HashTagId", hashtag.get("Id"));
                        hashtag.addProperty("TotalPost", number(text(hashtag, "TotalPost"), 0) + 1);
                    }
                }
                String group = text(body, "GroupID");
                if (group != null && same(field(body, "GroupID"), "0")) body.remove("GroupID");
                else if (group != null && text(body, "GroupName") == null)
                    collection("Group").stream().filter(g -> same(field(g, "GroupID"), group)).findFirst()
                            .ifPresent(g -> body.add("GroupName", field(g, "GroupName")));
                JsonObject saved = save(r, q, body);
                if (poll != null && poll.isJsonObject()) saved.getAsJsonObject("PollDetail").add("PostID", field(saved, "PostID"));
                if (body.has("Images") && body.get("Images").isJsonArray()) {
                    saved = saved.deepCopy();
                    saved.addProperty("Images", images);
                }
                return ok(saved);
            }
            case "postDetail": {
                // The post by id, with its comments as the detail reads them: TopComment (the
                // latest ten top-level ones, oldest first), CommentsCount (top-level) and
                // TotalCommentsCount (replies too).
                List<JsonObject> found = match(r, q);
                if (found.isEmpty()) return ok(JsonNull.INSTANCE);
                JsonObject post = counted(found.get(0)); // with its likes
                List<JsonObject> all = collection("Comment").stream().filter(c -> same(field(c, "PostID"), text(post, "PostID"))).collect(Collectors.toList());
                List<JsonObject> top = all.stream().filter(c -> text(c, "ParentCommentID") == null || text(c, "ParentCommentID").isEmpty()).collect(Collectors.toList());
                post.add("TopComment", comments(top, null));
                post.addProperty("CommentsCount", top.size());
                post.addProperty("TotalCommentsCount", all.size());
                return ok(post);
            }
            case "postComments": {
                // A page of comments before the time cursor (all when empty), the latest ten,
                // oldest first: those whose field the route names (PostID: top-level ones only, or
                // ParentCommentID: replies) has the value it binds.
                Map.Entry<String, String> by = r.bind.entrySet().iterator().next();
                JsonElement value = resolve(by.getValue(), q);
                List<JsonObject> found = collection(r.collection).stream().filter(c -> value != null && same(field(c, by.getKey()), value.getAsString())
                        && (by.getKey().equals("ParentCommentID") || text(c, "ParentCommentID") == null || text(c, "ParentCommentID").isEmpty())).collect(Collectors.toList());
                return ok(comments(found, q.param("time")));
            }
            case "archive": {
                // A post saved into the user's folders, carrying the post as PostData, a new save
                // dated (CreatedDate); answers true.
                JsonObject body = q.object().deepCopy();
                q.body = JsonNull.INSTANCE;
                if (text(body, r.idField) == null || same(field(body, r.idField), "0")) body.add("CreatedDate", resolve("%now", q));
                collection("Post").stream().filter(p -> same(field(p, "PostID"), text(body, "PostID"))).findFirst()
                        .ifPresent(p -> body.add("PostData", p));
                save(r, q, body);
                return ok(new JsonPrimitive(true));
            }
            case "sortedPage": {
                // A page as page answers, in the order of the body's Sort (base64 of a list of
                // {selector, desc}, the first key first).
                List<JsonObject> all = match(r, q);
                String sort = q.param("Sort");
                java.util.Comparator<JsonObject> order = (a, b) -> 0;
                for (JsonElement k : sort == null || sort.isBlank() ? new JsonArray()
                        : com.google.gson.JsonParser.parseString(new String(java.util.Base64.getMimeDecoder().decode(sort), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonArray()) {
                    java.util.Comparator<JsonObject> by = java.util.Comparator.comparing(o -> String.valueOf(text(o, text(k.getAsJsonObject(), "selector"))));
                    order = order.thenComparing(same(field(k.getAsJsonObject(), "desc"), "true") ? by.reversed() : by);
                }
                all.sort(order);
                int size = number(q.param("PageSize"), all.size());
                int from = Math.min(all.size(), Math.max(0, number(q.param("PageIndex"), 1) - 1) * Math.max(size, 0));
                JsonObject page = page(all.subList(from, Math.min(all.size(), from + Math.max(size, 0))));
                page.addProperty("Total", all.size());
                return ok(page);
            }
            case "addMember": {
                // Each sent UserGroup record saved; with isApproval, one sent by a user who is not
                // an admin of the group (UserStatus 5) waits for approval (UserStatus 1).
                boolean approval = "true".equalsIgnoreCase(q.param("isApproval"));
                JsonArray saved = new JsonArray();
                for (JsonElement e : q.body.isJsonArray() ? q.body.getAsJsonArray() : new JsonArray()) {
                    JsonObject member = e.getAsJsonObject().deepCopy();
                    String group = text(member, "GroupID") != null ? text(member, "GroupID") : q.param("groupID");
                    if (approval && memberships(q, group).stream().noneMatch(m -> same(field(m, "UserStatus"), "5")))
                        member.addProperty("UserStatus", 1);
                    saved.add(save(r, q, member));
                }
                return ok(saved);
            }
            case "card": {
                // A greeting card (ActionType 1) or the thanks for one (ActionType 2) from the
                // session user, and the notification that brings it to its receiver; the card is
                // read back by that notification's id and its ActionType.
                JsonObject card = q.object().deepCopy();
                q.body = JsonNull.INSTANCE;
                boolean thanks = same(field(card, "ActionType"), "2");
                for (String[] f : new String[][]{{"SenderID", "UserID"}, {"SenderName", "FullName"}, {"SenderEmail", "Email"}})
                    if (text(card, f[0]) == null) card.add(f[0], field(q.who(), f[1]));
                String id = UUID.randomUUID().toString();
                card.addProperty("NotificationID", id);
                JsonObject saved = save(r, q, card);
                JsonObject note = new JsonObject();
                note.addProperty("Id", id);
                note.addProperty("NotificationID", id);
                note.addProperty("id", collection("Notification").stream().filter(o -> o.has("id")).mapToLong(o -> o.get("id").getAsLong()).max().orElse(0) + 1);
                note.add("UserID", field(card, "ReceiverID"));
                note.addProperty("AppCode", "Newsfeed");
                note.addProperty("Action", thanks ? "Newsfeed_Reply_GreetingCard" : "Newsfeed_Send_GreetingCard");
                note.add("SenderID", field(card, "SenderID"));
                note.add("SenderName", field(card, "SenderName"));
                note.addProperty("Body", "<b>" + text(card, "SenderName") + (thanks ? "</b> thanked you for your card" : "</b> sent you a birthday card"));
                note.add("CreatedDate", resolve("%now", q));
                note.addProperty("IsView", false);
                note.addProperty("IsNew", true);
                save(new Route("POST / save Notification"), q, note);
                return ok(saved);
            }

            // ---- operations of polls, documents, groups and contacts
            case "file": {
                // The bytes (Content, base64) of the last record whose IDFIELD is the request's parameter
                // of that name (or whose FIELD is the line's FIELD=VALUE), typed by its FileName; other
                // parameters (a tenant code, sizes) do not filter.
                String key = r.bind.isEmpty() ? r.idField : r.bind.keySet().iterator().next();
                JsonElement value = r.bind.isEmpty() ? resolve("@" + r.idField, q) : resolve(r.bind.get(key), q);
                String id = value == null ? null : value.getAsString();
                JsonObject found = collection(r.collection).stream().filter(o -> id != null && same(field(o, key), id) && text(o, "Content") != null)
                        .reduce((a, b) -> b).orElse(null);
                if (found == null) {
                    q.status = 404;
                    return fail(404, 0, "Not found");
                }
                q.raw = java.util.Base64.getDecoder().decode(text(found, "Content"));
                String type = java.net.URLConnection.guessContentTypeFromName(String.valueOf(text(found, "FileName")));
                q.type = type != null ? type : "application/octet-stream";
                return ok(JsonNull.INSTANCE);
            }
            case "coverImage": {
                // A group's new cover: the multipart file stored in the collection after the dot (as
                // upload does), and the link that serves it back written into the match's CoverImage.
                List<JsonObject> found = mine(r.collection, q, "GroupID", q.param("groupID"));
                List<JsonObject> sent = files(q);
                if (found.isEmpty() || sent.isEmpty()) return fail(404, 0, "Not found");
                JsonObject file = save(new Route("POST / upload " + r.member + " FileID"), q, sent.get(0));
                found.get(0).addProperty("CoverImage", Backend.url + "/APIS/NewsfeedMobileAPI/api/Picture/GetImage?fileName=" + text(file, "FileID"));
                return ok(new JsonPrimitive(true));
            }
            case "saveWithFile": {
                // A save whose multipart file is stored in the collection after the dot (as upload
                // does) under the saved record's id, so that the picture link of that id serves it;
                // the saved record replaces the others of its owner (the line's first FIELD=VALUE).
                JsonObject record = save(r, q, q.object());
                String owner = r.bind.keySet().iterator().next();
                collection(r.collection).removeIf(o -> o != record && same(field(o, owner), text(record, owner)));
                for (JsonObject file : files(q)) {
                    file.add("FileID", record.get(r.idField));
                    save(new Route("POST / upload " + r.member + " FileID"), q, file);
                }
                return ok(record);
            }
            case "clearField": {
                // FIELD set to null in each record that the line's FIELD=VALUE values pick (nothing else filters).
                r.bind.forEach((k, v) -> q.vars.put(k, String.valueOf(resolve(v, q) == null ? null : resolve(v, q).getAsString())));
                q.body = JsonNull.INSTANCE;
                q.query.clear();
                List<JsonObject> found = match(new Route("POST / list " + r.collection), q);
                found.forEach(o -> o.add(r.member, JsonNull.INSTANCE));
                return found.isEmpty() ? fail(404, 0, "Not found") : ok(new JsonPrimitive(true));
            }
            case "onePage": {
                // The first match as a page of one: PageData the record itself (null if none), Total the matches.
                List<JsonObject> found = match(r, q);
                JsonObject page = new JsonObject();
                page.add("PageData", found.isEmpty() ? JsonNull.INSTANCE : found.get(0));
                page.addProperty("Total", found.size());
                return ok(page);
            }
            case "personAvatar": {
                // A person's avatar by the id another service knows them by: the bytes (as file
                // serves them) of the Avatar record of the first match's UserID.
                List<JsonObject> found = match(r, q);
                if (found.isEmpty()) {
                    q.status = 404;
                    return fail(404, 0, "Not found");
                }
                return run(new Route("GET / file Avatar AvatarID=" + text(found.get(0), "UserID")), q);
            }
            case "pollAnswers": {
                // The answers of the optionID asked for: the ListPollAnswer items of each user's last
                // vote (a record of the collection) on the poll.
                JsonArray answers = new JsonArray();
                for (JsonObject o : lastVotes(r.collection, q))
                    for (JsonElement a : o.has("ListPollAnswer") ? o.getAsJsonArray("ListPollAnswer") : new JsonArray())
                        if (same(field(a.getAsJsonObject(), "OptionID"), q.param("optionID"))) answers.add(a);
                return ok(answers);
            }
            case "pollVote": {
                // A vote saved (OP save) and counted into its poll, from each user's last vote on it
                // (as OP pollAnswers reads them): each option's voters (ListVoted: UserID, FullName)
                // and TotalVote, and the poll's TotalVote; answers true.
                JsonElement detail = field(save(r, q, q.object()), "PollDetail");
                String post = detail != null && detail.isJsonObject() ? text(detail.getAsJsonObject(), "PostID") : null;
                List<JsonObject> found = mine("Post", q, "PostID", post);
                if (found.isEmpty() || !(field(found.get(0), "PollDetail") instanceof JsonObject)) return fail(404, 0, "Not found");
                JsonObject poll = found.get(0).getAsJsonObject("PollDetail");
                int total = 0;
                for (JsonElement e : poll.has("ListOption") ? poll.getAsJsonArray("ListOption") : new JsonArray()) {
                    JsonArray voted = new JsonArray();
                    for (JsonObject o : lastVotes(r.collection, q))
                        for (JsonElement a : same(field(field(o, "PollDetail").getAsJsonObject(), "PostID"), post) && o.has("ListPollAnswer") ? o.getAsJsonArray("ListPollAnswer") : new JsonArray())
                            if (same(field(a.getAsJsonObject(), "OptionID"), text(e.getAsJsonObject(), "OptionID"))) {
                                JsonObject who = new JsonObject();
                                who.add("UserID", field(a.getAsJsonObject(), "UserID"));
                                who.add("FullName", field(a.getAsJsonObject(), "FullName"));
                                voted.add(who);
                            }
                    e.getAsJsonObject().add("ListVoted", voted);
                    e.getAsJsonObject().addProperty("TotalVote", voted.size());
                    total += voted.size();
                }
                poll.addProperty("TotalVote", total);
                return ok(new JsonPrimitive(true));
            }
            case "pollOption": {
                // Options added to a poll: each of the body's PollDetail.ListOption, with a new
                // OptionID and no votes, appended to the stored post's; the answer is the new options.
                JsonElement detail = field(q.object(), "PollDetail"), options = detail == null || !detail.isJsonObject() ? null : field(detail.getAsJsonObject(), "ListOption");
                List<JsonObject> found = mine(r.collection, q, "PostID", q.param("PostID"));
                if (found.isEmpty() || options == null || !options.isJsonArray()) return fail(404, 0, "Not found");
                JsonArray stored = found.get(0).getAsJsonObject("PollDetail").getAsJsonArray("ListOption");
                JsonArray added = new JsonArray();
                for (JsonElement e : options.getAsJsonArray()) {
                    JsonObject option = e.getAsJsonObject().deepCopy();
                    option.addProperty("OptionID", UUID.randomUUID().toString());
                    option.addProperty("OptionSortOrder", stored.size() + 1);
                    option.addProperty("TotalVote", 0);
                    option.add("ListVoted", new JsonArray());
                    stored.add(option);
                    added.add(option);
                }
                return ok(added);
            }
            case "closePoll": {
                // The match's poll closed (InActive).
                List<JsonObject> found = match(r, q);
                found.forEach(o -> o.addProperty("InActive", true));
                return found.isEmpty() ? fail(404, 0, "Not found") : ok(new JsonPrimitive(true));
            }
            case "favourites":
            case "recents": {
                // The collection's records (contacts, by ContactID) that the session user starred
                // (the last FavouriteContact record naming them has IsFavourite) or opened (RecentContact
                // records, the latest first), holding the body's QuickSearch.SearchValue in FullName, as a page.
                String me = text(q.who(), "UserID");
                List<String> ids = new ArrayList<>();
                if (r.op.equals("recents")) {
                    for (JsonObject o : collection("RecentContact"))
                        if (same(field(o, "UserID"), me)) {
                            ids.remove(text(o, "ContactID"));
                            ids.add(0, text(o, "ContactID"));
                        }
                } else ids.addAll(starred(q));
                JsonElement quick = field(q.object(), "QuickSearch");
                String wanted = quick != null && quick.isJsonObject() ? text(quick.getAsJsonObject(), "SearchValue") : null;
                List<JsonObject> all = new ArrayList<>();
                for (String id : ids)
                    for (JsonObject o : mine(r.collection, q, "ContactID", id))
                        if (wanted == null || String.valueOf(text(o, "FullName")).toLowerCase(Locale.ROOT).contains(wanted.toLowerCase(Locale.ROOT))) {
                            JsonObject contact = o.deepCopy();
                            if (r.op.equals("favourites")) contact.addProperty("IsFavourite", true);
                            all.add(contact);
                        }
                int size = number(q.param("PageSize"), all.size());
                int from = Math.min(all.size(), Math.max(0, number(q.param("PageIndex"), 1) - 1) * Math.max(size, 0));
                JsonObject page = page(all.subList(from, Math.min(all.size(), from + Math.max(size, 0))));
                page.addProperty("Total", all.size());
                return ok(page);
            }
            case "contactPage": {
                // page, each contact (by ContactID) with IsFavourite as the session user's
                // FavouriteContact records leave it (as OP favourites reads them).
                JsonObject answer = run(new Route("POST / page " + r.collection), q);
                List<String> starred = starred(q);
                JsonArray rows = answer.getAsJsonObject("Data").getAsJsonArray("PageData");
                for (int i = 0; i < rows.size(); i++) {
                    JsonObject contact = rows.get(i).getAsJsonObject().deepCopy();
                    contact.addProperty("IsFavourite", starred.contains(text(contact, "ContactID")));
                    rows.set(i, contact);
                }
                return answer;
            }
            case "tagged": {
                // A page of the collection's records (contacts) that a TagUser record of the path's
                // TagID names by ContactID.
                String tag = q.vars.remove("TagID");
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject o : mine(r.collection, q, "TenantID", q.tenant() == null ? "" : q.tenant()))
                    if (collection("TagUser").stream().anyMatch(t -> same(field(t, "TagID"), tag) && same(field(t, "ContactID"), text(o, "ContactID")))) all.add(o);
                return ok(page(all));
            }
            case "removeEach": {
                // Each sent record removes the records of the collection whose fields all equal its own.
                int before = collection(r.collection).size();
                for (JsonElement e : q.body.isJsonArray() ? q.body.getAsJsonArray() : new JsonArray())
                    collection(r.collection).removeIf(o -> e.getAsJsonObject().entrySet().stream()
                            .allMatch(f -> f.getValue().isJsonPrimitive() && same(field(o, f.getKey()), f.getValue().getAsString())));
                return ok(new JsonPrimitive(collection(r.collection).size() < before));
            }
            case "mentionPage":
                // quickSearch, where the body's Filter comes in base64 (DevExtreme-style).
                if (q.param("Filter") != null && !q.param("Filter").trim().startsWith("["))
                    q.object().addProperty("Filter", new String(java.util.Base64.getMimeDecoder().decode(q.param("Filter")), java.nio.charset.StandardCharsets.UTF_8));
                return run(new Route("POST / quickSearch " + r.collection), q);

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
        Map<String, String> loose = r.op.equals("save") || r.op.equals("booking") || r.op.equals("set") || r.op.equals("like") || r.op.equals("mark") ? Map.of() : loose(q);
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
        if (value.equals("%now")) return new JsonPrimitive(java.time.LocalDateTime.now().withNano(0).format(java.time.format.DateTimeFormatter.ISO_LOCAL_DATE_TIME));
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

    /** The records of COLLECTION that the session's tenant sees whose field NAME is VALUE. */
    static List<JsonObject> mine(String collection, Request q, String name, String value) {
        return collection(collection).stream().filter(o -> same(field(o, name), value)
                && (field(o, "TenantID") == null || field(o, "TenantID").isJsonNull() || same(field(o, "TenantID"), q.tenant()))).collect(Collectors.toList());
    }

    /** The file parts of a multipart body: FileName, FileType, FileSize (in bytes) and Content (the bytes in base64). */
    static List<JsonObject> files(Request q) {
        List<JsonObject> files = new ArrayList<>();
        String body = new String(q.bytes, java.nio.charset.StandardCharsets.ISO_8859_1);
        int eol = body.indexOf("\r\n");
        if (!body.startsWith("--") || eol < 0) return files;
        String boundary = body.substring(0, eol);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            var name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) continue;
            String fileName = new String(name.group(1).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), java.nio.charset.StandardCharsets.UTF_8);
            byte[] content = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            JsonObject file = new JsonObject();
            file.addProperty("FileName", fileName);
            file.addProperty("FileType", fileName.substring(fileName.lastIndexOf('.') + 1));
            file.addProperty("FileSize", content.length);
            file.addProperty("Content", java.util.Base64.getEncoder().encodeToString(content));
            files.add(file);
        }
        return files;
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

    /** The hours from O's local date-time FROM ("yyyy-MM-ddTHH:mm:ss.SSS") to its TO, or 0 where either is missing. */
    static double hoursBetween(JsonObject o, String from, String to) {
        return text(o, from) == null || text(o, to) == null ? 0
                : java.time.Duration.between(java.time.LocalDateTime.parse(text(o, from)), java.time.LocalDateTime.parse(text(o, to))).toMinutes() / 60.0;
    }

    /** The session user's UserGroup records, of one group or (null) of all. */
    static List<JsonObject> memberships(Request q, String groupID) {
        return collection("UserGroup").stream().filter(o -> same(field(o, "UserID"), text(q.who(), "UserID"))
                && (groupID == null || same(field(o, "GroupID"), groupID))).collect(Collectors.toList());
    }

    /** Each user's last vote (a record of COLLECTION with a PollDetail) on each poll, that the session's tenant sees. */
    static java.util.Collection<JsonObject> lastVotes(String collection, Request q) {
        Map<String, JsonObject> last = new LinkedHashMap<>();
        for (JsonObject o : collection(collection)) {
            JsonElement t = field(o, "TenantID"), detail = field(o, "PollDetail");
            if (t != null && !t.isJsonNull() && !same(t, q.tenant()) || detail == null || !detail.isJsonObject()) continue;
            last.put(text(detail.getAsJsonObject(), "PostID") + "/" + text(o, "UserID"), o);
        }
        return last.values();
    }

    /** The ContactIDs that the session user starred: the last FavouriteContact record of the user naming each has IsFavourite. */
    static List<String> starred(Request q) {
        List<String> ids = new ArrayList<>();
        for (JsonObject o : collection("FavouriteContact"))
            if (same(field(o, "UserID"), text(q.who(), "UserID")) && field(o, "ContactIDs") != null && field(o, "ContactIDs").isJsonArray())
                for (JsonElement id : field(o, "ContactIDs").getAsJsonArray()) {
                    ids.remove(id.getAsString());
                    if (same(field(o, "IsFavourite"), "true")) ids.add(id.getAsString());
                }
        return ids;
    }

    /** Sets a group's UserMembers, which the group screens show: how many members (UserStatus 2) and admins (5) it has. */
    static void members(JsonObject group) {
        group.addProperty("UserMembers", collection("UserGroup").stream().filter(m -> same(field(m, "GroupID"), text(group, "GroupID"))
                && (same(field(m, "UserStatus"), "2") || same(field(m, "UserStatus"), "5"))).count());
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

    /**
     * A copy of a post with its comments counted, as its detail counts them: CommentsCount (top-level), TotalCommentsCount
     * (replies too), and its likes: PostLikes, the stored PostLike records of the post that like it.
     */
    static JsonObject counted(JsonObject post) {
        JsonObject copy = post.deepCopy();
        copy.add("PostLikes", array(collection("PostLike").stream()
                .filter(l -> same(field(l, "PostID"), text(post, "PostID")) && same(field(l, "IsLike"), "true")).collect(Collectors.toList())));
        List<JsonObject> all = collection("Comment").stream().filter(c -> same(field(c, "PostID"), text(post, "PostID"))).collect(Collectors.toList());
        copy.addProperty("CommentsCount", all.stream().filter(c -> text(c, "ParentCommentID") == null || text(c, "ParentCommentID").isEmpty()).count());
        copy.addProperty("TotalCommentsCount", all.size());
        return copy;
    }

    /**
     * The notification of the session user's act on the post POSTID for RECEIVER (the post's author when null), none for
     * one's own act, as op card writes one: ACTION, the Body "<b>Sender</b> WHAT", and RawData naming the post and its
     * author, by which the app opens it.
     */
    static void notice(Request q, String postID, JsonElement receiver, String action, String what) {
        JsonObject post = mine("Post", q, "PostID", postID).stream().findFirst().orElse(null);
        JsonElement to = receiver != null ? receiver : field(post, "AuthorID");
        if (post == null || to == null || same(to, text(q.who(), "UserID"))) return;
        JsonObject note = new JsonObject(), raw = new JsonObject();
        String id = UUID.randomUUID().toString();
        note.addProperty("Id", id);
        note.addProperty("NotificationID", id);
        note.addProperty("id", collection("Notification").stream().filter(o -> o.has("id")).mapToLong(o -> o.get("id").getAsLong()).max().orElse(0) + 1);
        note.add("UserID", to);
        note.addProperty("AppCode", "Newsfeed");
        note.addProperty("Action", action);
        note.add("SenderID", field(q.who(), "UserID"));
        note.add("SenderName", field(q.who(), "FullName"));
        note.addProperty("Body", "<b>" + text(q.who(), "FullName") + "</b> " + what);
        note.add("CreatedDate", resolve("%now", q));
        note.addProperty("IsView", false);
        note.addProperty("IsNew", true);
        for (String f : List.of("PostID", "AuthorID", "AuthorName")) raw.add(f, field(post, f));
        note.add("RawData", raw);
        save(new Route("POST / save Notification"), q, note);
    }

    /**
     * The latest ten comments posted before BEFORE (all when null or empty), oldest first, each as
     * a post's detail shows it: its replies' count and last reply (CommentChildsCount,
     * TopCommentChild) and its likes (CommentsLike).
     */
    static JsonArray comments(List<JsonObject> found, String before) {
        List<JsonObject> shown = found.stream()
                .filter(c -> before == null || before.isEmpty() || String.valueOf(text(c, "PostedDate")).compareTo(before) < 0)
                .sorted((a, b) -> String.valueOf(text(a, "PostedDate")).compareTo(String.valueOf(text(b, "PostedDate")))).collect(Collectors.toList());
        JsonArray out = new JsonArray();
        for (JsonObject c : shown.subList(Math.max(0, shown.size() - 10), shown.size())) {
            JsonObject comment = c.deepCopy();
            List<JsonObject> replies = collection("Comment").stream().filter(o -> same(field(o, "ParentCommentID"), text(c, "CommentID"))).collect(Collectors.toList());
            comment.addProperty("CommentChildsCount", replies.size());
            JsonArray latest = comments(replies, null); // with their likes
            comment.add("TopCommentChild", latest.size() == 0 ? latest : array(List.of(latest.get(latest.size() - 1).getAsJsonObject())));
            comment.add("CommentsLike", array(collection("CommentLike").stream()
                    .filter(o -> same(field(o, "CommentID"), text(c, "CommentID")) && same(field(o, "IsLike"), "true")).collect(Collectors.toList())));
            out.add(comment);
        }
        return out;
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
