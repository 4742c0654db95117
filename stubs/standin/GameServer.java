// Stand-in for the quiz game's server: the login scripts, token.php, the interface.php actions and
// the culture map's REST API (/places, /quiz, /stats, /user). Users, matches and unlocks live in memory.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import standin.StandinServer.Reply;
import standin.StandinServer.Request;

import static standin.StandinServer.obj;

class GameServer {

    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> questions = new ArrayList<>();
    private final JsonArray trophies;
    private final JsonArray regions;
    private final JsonArray places;
    private final JsonArray quizzes;
    private final List<Match> matches = new ArrayList<>();
    private final List<JsonObject> waiting = new ArrayList<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    /** "userId/placeId" of every unlocked place. */
    private final Set<String> unlocks = new HashSet<>();
    private final Random random = new Random(42);
    private int nextMatchId = 1;

    GameServer(JsonObject data) {
        for (JsonElement user : data.getAsJsonArray("users")) users.add(user.getAsJsonObject());
        for (JsonElement question : data.getAsJsonArray("questions")) questions.add(question.getAsJsonObject());
        trophies = data.getAsJsonArray("trophies");
        regions = data.getAsJsonArray("regions");
        places = data.getAsJsonArray("places");
        quizzes = data.getAsJsonArray("quizzes");
        for (JsonElement place : places) {
            for (JsonElement user : place.getAsJsonObject().getAsJsonArray("unlocked_by")) {
                unlocks.add(user.getAsString() + "/" + id(place));
            }
        }
        // a match of the data file is replayed round by round
        for (JsonElement element : data.getAsJsonArray("matches")) {
            JsonObject json = element.getAsJsonObject();
            Match match = new Match(id(json), json.get("uuid").getAsString(), byId(users, json.get("user1").getAsString()), byId(users, json.get("user2").getAsString()));
            for (JsonElement round : json.getAsJsonArray("rounds")) {
                List<JsonObject> asked = new ArrayList<>();
                for (JsonElement question : round.getAsJsonObject().getAsJsonArray("questions")) asked.add(byId(questions, question.getAsString()));
                match.questions.add(asked);
                for (JsonElement answers : round.getAsJsonObject().getAsJsonArray("answers")) {
                    String[] given = new String[4];
                    for (int k = 0; k < 4; k++) given[k] = answers.getAsJsonArray().get(k).getAsString();
                    match.play(given);
                }
                // the malus each side receives in this round, "" for none
                JsonArray malus = round.getAsJsonObject().getAsJsonArray("malus");
                for (int side = 0; malus != null && side < 2; side++) {
                    if (!malus.get(side).getAsString().isEmpty()) match.malus[match.questions.size() - 1][side] = malus.get(side).getAsString();
                }
            }
            matches.add(match);
            nextMatchId = Math.max(nextMatchId, Integer.parseInt(match.id) + 1);
        }
        // users already waiting for a random opponent
        for (JsonElement user : data.getAsJsonArray("waiting")) waiting.add(byId(users, user.getAsString()));
    }

    /** The name of the token header, the app's Utils.TOKEN_KEY ("Token" while the app's Utils is not built). */
    static String tokenKey() {
        try {
            return (String) Class.forName("com.weldetro.android.java.utils.Utils").getField("TOKEN_KEY").get(null);
        } catch (ReflectiveOperationException e) {
            return "Token";
        }
    }

    String issueToken(JsonObject user) {
        if (user == null) return null;
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    JsonObject userByEmail(String email) {
        for (JsonObject user : users) {
            if (user.get("email").getAsString().equalsIgnoreCase(email)) return user;
        }
        return null;
    }

    Reply php(Request r) {
        switch (r.path) {
            case "/email_login.php":
                return emailLogin(r);
            case "/facebook_login.php":
                JsonObject user = null;
                for (JsonObject u : users) {
                    if (u.get("facebook_email").getAsString().equalsIgnoreCase(r.param("email"))) user = u;
                }
                return signIn(isEmpty(r.param("facebook_token")) ? null : user);
            case "/token.php":
                return Reply.json(obj("token_is_valid", user(r) != null));
            case "/interface.php":
                JsonObject me = user(r);
                return Reply.json(me == null ? result(false, new JsonArray()) : action(me, r));
            default:
                return new Reply(404, null);
        }
    }

    private Reply emailLogin(Request r) {
        JsonObject user = userByEmail(r.param("email"));
        if (r.param("login") != null) {
            return signIn(user != null && user.get("password").getAsString().equals(r.param("password")) ? user : null);
        } else if (r.param("reset") != null) {
            return Reply.json(obj("reset_is_valid", user != null));
        } else if (r.param("test") != null && r.param("email") != null) {
            return Reply.json(obj("email_is_valid", user == null));
        } else if (r.param("test") != null) {
            boolean free = !isEmpty(r.param("name"));
            for (JsonObject u : users) free &= !u.get("name").getAsString().equalsIgnoreCase(r.param("name"));
            return Reply.json(obj("name_is_valid", free));
        } else if (r.param("register") != null) {
            boolean free = user == null && !isEmpty(r.param("email")) && !isEmpty(r.param("name")) && !isEmpty(r.param("password"));
            for (JsonObject u : users) free &= !u.get("name").getAsString().equalsIgnoreCase(r.param("name"));
            JsonObject created = null;
            if (free) {
                int id = 0;
                for (JsonObject u : users) id = Math.max(id, Integer.parseInt(id(u)));
                created = obj("id", String.valueOf(id + 1), "uuid", UUID.randomUUID().toString(), "email", r.param("email"),
                        "password", r.param("password"), "name", r.param("name"), "facebook_email", "", "picture", "", "level", "1",
                        "score", 0, "training", "0", "matches", 0, "wins", 0, "draws", 0, "losses", 0, "scores", new JsonObject(),
                        "trophies", new JsonArray(), "unread_trophies", new JsonArray());
                users.add(created);
            }
            return signIn(created);
        }
        return new Reply(400, null);
    }

    /** The token goes back in the reply header named by the app's token key. */
    private Reply signIn(JsonObject user) {
        Reply reply = Reply.json(obj("user_is_valid", user != null));
        return user == null ? reply : reply.header(tokenKey(), issueToken(user));
    }

    private JsonObject user(Request r) {
        String token = r.header(tokenKey());
        return token == null ? null : tokens.get(token);
    }

    private JsonObject user(String id, String uuid) {
        for (JsonObject user : users) {
            if (id(user).equals(id) && user.get("uuid").getAsString().equals(uuid)) return user;
        }
        return null;
    }

    private JsonObject action(JsonObject me, Request r) {
        JsonArray data = new JsonArray();
        switch (String.valueOf(r.param("action"))) {
            case "user":
                data.add(userJson(me, me));
                if ("week".equals(r.param("period"))) week(data.get(0).getAsJsonObject(), me);
                return result(true, data);
            case "token":
                me.addProperty("push_token", r.param("token"));
                return result(true, data);
            case "trophies":
                for (JsonElement trophy : trophies) {
                    JsonElement name = trophy.getAsJsonObject().get("name");
                    data.add(obj("name", name.getAsString(), "is_active", me.getAsJsonArray("trophies").contains(name)));
                }
                return result(true, data);
            case "read_trophies":
                me.add("unread_trophies", new JsonArray());
                return result(true, data);
            case "matches":
                for (int i = matches.size() - 1; i >= 0; i--) {
                    if (matches.get(i).sideOf(me) != 0) data.add(matchJson(matches.get(i), me));
                }
                return result(true, data);
            case "match":
                Match match = match(r, me);
                if (match != null) data.add(matchJson(match, me));
                return result(match != null, data);
            case "cancel_match":
                Match cancelled = match(r, me);
                return result(cancelled != null && !cancelled.finished && matches.remove(cancelled), data);
            case "new_match":
                return newMatch(me, user(r.param("user_id"), r.param("user_uuid")));
            case "random_opponent":
                for (JsonObject other : waiting) {
                    if (other != me && ongoing(me, other) == null) {
                        waiting.remove(other);
                        return newMatch(me, other);
                    }
                }
                if (!waiting.contains(me)) waiting.add(me);
                return result(true, data);
            case "search":
            case "opponents":
                String name = String.valueOf(r.param("name")).toLowerCase();
                for (JsonObject user : users) {
                    boolean found = r.param("action").equals("opponents") || user.get("name").getAsString().toLowerCase().contains(name);
                    if (user != me && found) data.add(userJson(user, me));
                }
                return result(true, data);
            case "questions":
                return questions(me, r);
            case "answers":
                return answers(me, r);
            case "reponses":
                return roundDetails(me, r);
            case "profile":
                JsonObject user = r.param("user_id") == null ? me : user(r.param("user_id"), r.param("user_uuid"));
                if (user != null) data.add(userJson(user, me));
                return result(user != null, data);
            case "question":
                data.add(questionJson(questions.get(random.nextInt(questions.size()))));
                return result(true, data);
            case "training":
                String record = String.valueOf(r.param("record"));
                if (record.matches("\\d+") && Integer.parseInt(record) > me.get("training").getAsInt()) me.addProperty("training", record);
                return result(true, data);
            default:
                return result(false, data);
        }
    }

    private JsonObject newMatch(JsonObject me, JsonObject other) {
        JsonArray data = new JsonArray();
        if (other == null || other == me || ongoing(me, other) != null) return result(false, data);
        Match match = new Match(String.valueOf(nextMatchId++), UUID.randomUUID().toString(), me, other);
        matches.add(match);
        waiting.remove(me);
        data.add(matchJson(match, me));
        return result(true, data);
    }

    private Match ongoing(JsonObject a, JsonObject b) {
        for (Match match : matches) {
            if (!match.finished && match.sideOf(a) != 0 && match.sideOf(b) != 0) return match;
        }
        return null;
    }

    private Match match(Request r, JsonObject me) {
        for (Match match : matches) {
            if (match.id.equals(r.param("match_id")) && match.uuid.equals(r.param("match_uuid")) && match.sideOf(me) != 0) return match;
        }
        return null;
    }

    /** The round's four questions, drawn when its first player asks; a malus goes to the next player. */
    private JsonObject questions(JsonObject me, Request r) {
        JsonArray data = new JsonArray();
        Match match = match(r, me);
        if (match == null || match.finished || match.sideOf(me) != match.turn) return result(false, data);
        int round = match.step - 1;
        if (match.questions.size() <= round) {
            List<JsonObject> pool = new ArrayList<>(questions);
            Collections.shuffle(pool, random);
            match.questions.add(new ArrayList<>(pool.subList(0, 4)));
        }
        if (r.param("malus") != null && match.turn == 1) {
            match.malus[round][1] = r.param("malus");
        } else if (r.param("malus") != null && round < 2) {
            match.malus[round + 1][0] = r.param("malus");
        }
        for (JsonObject question : match.questions.get(round)) data.add(questionJson(question));
        return result(true, data);
    }

    /** data[i] is "questionId|answer 1-4 or null|seconds"; the last round ends the match. */
    private JsonObject answers(JsonObject me, Request r) {
        JsonArray earned = new JsonArray();
        Match match = match(r, me);
        if (match == null || match.finished || match.sideOf(me) != match.turn || match.questions.size() < match.step) return result(false, earned);
        List<JsonObject> asked = match.questions.get(match.step - 1);
        String[] given = new String[4];
        for (int i = 0; i < 4; i++) {
            String[] parts = String.valueOf(r.param("data[" + i + "]")).split("\\|");
            for (int k = 0; k < 4 && parts.length > 1; k++) {
                if (id(asked.get(k)).equals(parts[0])) given[k] = parts[1];
            }
        }
        JsonObject scores = me.getAsJsonObject("scores");
        for (int k = 0; k < 4; k++) {
            String category = asked.get(k).get("category").getAsString();
            if (right(asked.get(k), given[k])) scores.addProperty(category, (scores.has(category) ? scores.get(category).getAsInt() : 0) + 1);
        }
        match.play(given);
        JsonObject reply = result(true, earned);
        reply.addProperty("end", match.finished);
        if (match.finished) {
            String winner = match.winner();
            for (int side = 1; side <= 2; side++) {
                JsonObject user = match.player(side);
                String outcome = winner.equals("0") ? "draws" : winner.equals(String.valueOf(side)) ? "wins" : "losses";
                add(user, "matches", 1);
                add(user, outcome, 1);
                add(user, "score", outcome.equals("wins") ? 10 : outcome.equals("draws") ? 5 : 0);
                user.addProperty("week_score", weekScore(user) + (outcome.equals("wins") ? 10 : outcome.equals("draws") ? 5 : 0));
                for (JsonElement element : trophies) {
                    JsonObject trophy = element.getAsJsonObject();
                    JsonPrimitive name = trophy.getAsJsonPrimitive("name");
                    boolean reached = trophy.has("matches") && user.get("matches").getAsInt() >= trophy.get("matches").getAsInt()
                            || trophy.has("wins") && user.get("wins").getAsInt() >= trophy.get("wins").getAsInt();
                    if (reached && !user.getAsJsonArray("trophies").contains(name)) {
                        user.getAsJsonArray("trophies").add(name);
                        (user == me ? earned : user.getAsJsonArray("unread_trophies")).add(name);
                    }
                }
            }
            // no "victory" key for a draw
            if (!winner.equals("0")) reply.addProperty("victory", winner.equals(String.valueOf(match.sideOf(me))));
        }
        return reply;
    }

    /** The four questions of one round with the viewer's answers and the opponent's, whichever player's cell was tapped. */
    private JsonObject roundDetails(JsonObject me, Request r) {
        JsonArray data = new JsonArray();
        Match match = match(r, me);
        JsonObject user = user(r.param("user_id"), r.param("user_uuid"));
        int step = "123".contains(String.valueOf(r.param("step"))) ? Integer.parseInt(r.param("step")) : 0;
        if (match == null || match.sideOf(user) == 0 || step == 0) return result(false, data);
        if (match.questions.size() >= step) {
            String[] yours = match.answers[step - 1][match.sideOf(me) - 1];
            String[] theirs = match.answers[step - 1][2 - match.sideOf(me)];
            for (int k = 0; k < 4; k++) {
                JsonObject question = match.questions.get(step - 1).get(k);
                data.add(obj("question", question.get("question").getAsString(),
                        "your_answer", answerText(question, yours == null ? null : yours[k]),
                        "opponent_answer", answerText(question, theirs == null ? null : theirs[k]),
                        "correct_answer", answerText(question, question.get("answer").getAsString())));
            }
        }
        return result(true, data);
    }

    Reply rest(Request r) {
        JsonObject me = user(r);
        if (me == null) return new Reply(401, null);
        String[] path = r.path.substring(1).split("/");
        switch (path[0]) {
            case "places":
                if (path.length == 1) {
                    JsonArray all = new JsonArray();
                    for (JsonElement place : places) all.add(placeJson(place.getAsJsonObject(), me));
                    return Reply.json(all);
                }
                JsonObject place = byId(places, path[1]);
                if (place == null || path.length != 3 || !path[2].equals("unlock")) return new Reply(404, null);
                unlocks.add(id(me) + "/" + id(place));
                return Reply.json(placeJson(place, me));
            case "quiz":
                JsonObject quiz = byId(quizzes, path.length > 1 ? path[1] : "");
                return quiz == null ? new Reply(404, null) : Reply.json(quiz);
            case "stats":
                JsonArray stats = new JsonArray();
                int total = 0;
                int unlocked = 0;
                for (JsonElement region : regions) {
                    int count = 0;
                    int open = 0;
                    for (JsonElement p : places) {
                        if (p.getAsJsonObject().get("region").getAsString().equals(id(region))) {
                            count++;
                            if (unlocks.contains(id(me) + "/" + id(p))) open++;
                        }
                    }
                    stats.add(obj("id", Integer.parseInt(id(region)), "name", region.getAsJsonObject().get("name").getAsString(), "places_count", count, "unlocked_count", open));
                    total += count;
                    unlocked += open;
                }
                int userId = Integer.parseInt(id(me));
                return Reply.json(obj("id", userId, "user", obj("id", userId, "unlocked_count", unlocked, "places_count", total), "regions", stats));
            default:
                return Reply.json(obj("id", Integer.parseInt(id(me)), "name", me.get("name").getAsString(), "uuid", me.get("uuid").getAsString(),
                        "picture", me.get("picture").getAsString(), "token", r.header(tokenKey()), "facebook_id", "", "email", me.get("email").getAsString()));
        }
    }

    private JsonObject placeJson(JsonObject place, JsonObject me) {
        JsonObject json = place.deepCopy();
        json.remove("unlocked_by");
        json.remove("region");
        json.remove("quiz");
        JsonObject quiz = byId(quizzes, place.get("quiz").getAsString());
        if (quiz != null) json.add("quiz", quiz.deepCopy());
        json.addProperty("unlocked", unlocks.contains(id(me) + "/" + id(place)));
        return json;
    }

    private JsonObject userJson(JsonObject user, JsonObject viewer) {
        JsonObject json = new JsonObject();
        for (String key : new String[]{"id", "uuid", "name", "picture", "level", "training"}) json.add(key, user.get(key));
        json.addProperty("is_active_user", user == viewer);
        for (int i = 1; i <= 3; i++) json.addProperty("score_" + i, "");
        json.add("unread_trophies", user.get("unread_trophies").deepCopy());
        for (String key : new String[]{"matches", "wins", "draws", "losses", "score"}) json.addProperty(key, user.get(key).getAsString());
        JsonArray scores = new JsonArray();
        for (Map.Entry<String, JsonElement> score : user.getAsJsonObject("scores").entrySet()) {
            scores.add(obj("score", score.getValue().getAsString(), "name", score.getKey()));
        }
        json.add("scores", scores);
        int rank = 1;
        for (JsonObject other : users) {
            if (other.get("score").getAsInt() > user.get("score").getAsInt()) rank++;
        }
        json.addProperty("rank", String.valueOf(rank));
        json.addProperty("number_of_users", String.valueOf(users.size()));
        return json;
    }

    /** The weekly ranking: the points of this week's matches and the rank they give. */
    private void week(JsonObject json, JsonObject user) {
        int rank = 1;
        for (JsonObject other : users) {
            if (weekScore(other) > weekScore(user)) rank++;
        }
        json.addProperty("rank", String.valueOf(rank));
        json.addProperty("score", String.valueOf(weekScore(user)));
    }

    private static int weekScore(JsonObject user) {
        return user.has("week_score") ? user.get("week_score").getAsInt() : 0;
    }

    private JsonObject matchJson(Match match, JsonObject viewer) {
        JsonObject json = obj("id", match.id, "uuid", match.uuid, "step", String.valueOf(match.step), "turn", String.valueOf(match.turn),
                "status", match.finished ? "1" : "0");
        for (int side = 1; side <= 2; side++) {
            JsonObject user = userJson(match.player(side), viewer);
            for (int round = 0; round < 3; round++) user.addProperty("score_" + (round + 1), match.score(round, side));
            json.add("user_" + side, user);
        }
        if (match.finished) json.addProperty("winner", match.winner());
        for (int round = 0; round < 3; round++) {
            for (int side = 0; side < 2; side++) {
                if (match.malus[round][side] != null) json.addProperty("step_" + (round + 1) + "_user_" + (side + 1) + "_malus", match.malus[round][side]);
            }
        }
        return json;
    }

    private static JsonObject questionJson(JsonObject question) {
        JsonObject json = obj("id", id(question), "category_name", question.get("category").getAsString(), "question", question.get("question").getAsString());
        for (int i = 0; i < 4; i++) json.add("answer_" + (i + 1), question.getAsJsonArray("answers").get(i));
        json.add("answer", question.get("answer"));
        return json;
    }

    private static String answerText(JsonObject question, String answer) {
        int index = answer != null && answer.matches("[1-4]") ? Integer.parseInt(answer) : 0;
        return index == 0 ? "" : question.getAsJsonArray("answers").get(index - 1).getAsString();
    }

    private static boolean right(JsonObject question, String answer) {
        return question.get("answer").getAsString().equals(answer);
    }

    private static JsonObject result(boolean valid, JsonArray data) {
        return obj("action_is_valid", valid, "data", data);
    }

    private static void add(JsonObject user, String key, int amount) {
        user.addProperty(key, user.get(key).getAsInt() + amount);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String id(JsonElement element) {
        return element.getAsJsonObject().get("id").getAsString();
    }

    private static JsonObject byId(Iterable<? extends JsonElement> elements, String id) {
        for (JsonElement element : elements) {
            if (id(element).equals(id)) return element.getAsJsonObject();
        }
        return null;
    }

    /** Three rounds; in each, user1 then user2 answers the same four questions. */
    private static class Match {
        final String id;
        final String uuid;
        final JsonObject user1;
        final JsonObject user2;
        final List<List<JsonObject>> questions = new ArrayList<>();
        final String[][][] answers = new String[3][2][];
        final String[][] malus = new String[3][2];
        int step = 1;
        int turn = 1;
        boolean finished;

        Match(String id, String uuid, JsonObject user1, JsonObject user2) {
            this.id = id;
            this.uuid = uuid;
            this.user1 = user1;
            this.user2 = user2;
        }

        JsonObject player(int side) {
            return side == 1 ? user1 : user2;
        }

        int sideOf(JsonObject user) {
            return user == null ? 0 : user == user1 ? 1 : user == user2 ? 2 : 0;
        }

        void play(String[] given) {
            answers[step - 1][turn - 1] = given;
            if (turn == 1) {
                turn = 2;
            } else if (step < 3) {
                step++;
                turn = 1;
            } else {
                finished = true;
            }
        }

        String score(int round, int side) {
            String[] given = answers[round][side - 1];
            if (given == null) return "";
            int score = 0;
            for (int k = 0; k < 4; k++) {
                if (right(questions.get(round).get(k), given[k])) score++;
            }
            return String.valueOf(score);
        }

        int total(int side) {
            int total = 0;
            for (int round = 0; round < 3; round++) total += score(round, side).isEmpty() ? 0 : Integer.parseInt(score(round, side));
            return total;
        }

        String winner() {
            return total(1) > total(2) ? "1" : total(2) > total(1) ? "2" : "0";
        }
    }
}
