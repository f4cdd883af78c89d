// Part of the stand-in for FaceWorld's backend server (see StubServer): the data kept in memory and the rules
// of each action. Answers use exactly the JSON names the app's callers read.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static stubserver.StubServer.page;
import static stubserver.StubServer.str;

public class Store {
	static final int SIGN_IN_COINS = 5;

	public static class Label {
		public int id;
		public String labelName;
	}

	public static class User {
		public int id, sex, manId;
		public String token, nickName, headImgUrl, selectGender, verification, address;
		public int fCoin;
		public List<Integer> labelIds = new ArrayList<Integer>();
		public Set<Integer> unlockedMen = new HashSet<Integer>(), unlockedPhotos = new HashSet<Integer>();
		public Set<String> signIns = new HashSet<String>();
	}

	public static class Man {
		public int id, labelId, colorValue, popularity, starWidth, starHeight, unlockValue;
		public String nickName, phoneNumber, height, weight, measurements, birthday, constellation, bloodType, signature,
				coverHeadImg, personalHeadImg, clearBackgrundImgName, starSitePic, selfIntroductionName;
		public boolean recommended;
	}

	public static class Photo {
		public int id, manId, unlockValue;
		public String clearPhotoName, fuzzyPhotoName;
		public boolean jigsaw;
		public Map<Integer, Double> scores = new LinkedHashMap<Integer, Double>();
	}

	public static class Comment {
		public int photosId, userId;
		public String commentText;
	}

	public static class ManLabel {
		public int id, labelId, userId, manId, state;
		public String labelName;
	}

	public static class Attention {
		public int userId, manId;
	}

	public static class Recommend {
		public int userId;
		public String manName, introduce, imgNames, date;
	}

	public static class Message {
		public String msgTitle, msgContent, date;
	}

	static class Seed {
		List<Label> labels, userLabels;
		List<User> users;
		List<Man> men;
		List<Photo> photos;
		List<Comment> comments;
		List<Message> messages;
		List<Attention> attentions;
		List<Recommend> recommendations;
	}

	public final List<Label> labels, userLabels;
	public final List<User> users;
	public final List<Man> men;
	public final List<Photo> photos;
	public final List<Comment> comments;
	public final List<Message> messages;
	public final List<Attention> attentions;
	public final List<Recommend> recommendations;
	public final List<ManLabel> manLabels = new ArrayList<ManLabel>();
	public final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	public final Set<String> tokens = new HashSet<String>();
	public final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private int nextId = 1000;

	Store(String seedJson) {
		Seed seed = new Gson().fromJson(seedJson, Seed.class);
		labels = seed.labels;
		userLabels = seed.userLabels;
		users = seed.users;
		men = seed.men;
		photos = seed.photos;
		comments = seed.comments;
		messages = seed.messages;
		attentions = seed.attentions;
		recommendations = seed.recommendations;
	}

	static int num(JsonObject in, String key) {
		JsonElement e = in.get(key);
		try {
			return e == null || e.isJsonNull() ? 0 : e.getAsInt();
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	public User user(int id) {
		for (User u : users) {
			if (u.id == id) {
				return u;
			}
		}
		return null;
	}

	public Man man(int id) {
		for (Man m : men) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}

	public Photo photo(int id) {
		for (Photo p : photos) {
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	private static Map<String, Object> state(String state) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("state", state);
		return out;
	}

	private static Map<String, Object> list(List<?> data) {
		Map<String, Object> out = state("0");
		out.put("data", data);
		return out;
	}

	/** Answers one action; null for an unknown one. */
	Object answer(String action, JsonObject in, String base) {
		if (action.equals("appUser/regUser")) {
			return regUser(in);
		} else if (action.equals("appMan/updManType")) {
			for (User u : users) {
				if (u.token.equals(str(in, "token"))) {
					u.selectGender = str(in, "selectGender");
					return state("0");
				}
			}
			return state("-4");
		} else if (action.equals("appCommon/sysLebelList")) {
			return list(labels);
		} else if (action.equals("appCommon/sysUserLebelList")) {
			return list(userLabels);
		} else if (action.equals("appCommon/queryAppToken")) {
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			Map<String, Object> out = state("0");
			out.put("token", token);
			return out;
		} else if (action.equals("appSysMsg/sysMsglist")) {
			return list(page(messages, in, 10));
		}
		User user = user(num(in, "userId"));
		if (action.equals("appUser/addFeedback")) {
			if (str(in, "context").trim().isEmpty()) {
				return state("-2");
			}
			Map<String, String> f = new HashMap<String, String>();
			f.put("userName", str(in, "userName"));
			f.put("context", str(in, "context"));
			feedback.add(f);
			return state("0");
		} else if (action.equals("appMan/deleteManPhoto")) {
			for (Photo p : photos) {
				if (p.manId == num(in, "manId") && p.clearPhotoName.equals(str(in, "photosName"))) {
					photos.remove(p);
					return state("0");
				}
			}
			return state("-2");
		} else if (action.equals("appMan/uploadManPhoto")) {
			if (man(num(in, "manId")) == null || str(in, "photosName").isEmpty()) {
				return state("-2");
			}
			Photo p = new Photo();
			p.id = nextId++;
			p.manId = num(in, "manId");
			p.clearPhotoName = str(in, "photosName");
			p.fuzzyPhotoName = "locked.png";
			p.unlockValue = num(in, "unlockValue");
			photos.add(p);
			return state("0");
		} else if (action.equals("appMan/manPhotosCmtDetail")) {
			Photo p = photo(num(in, "photosId"));
			if (p == null) {
				return state("-4");
			}
			Map<String, Object> out = photoJson(p, null);
			out.put("state", "0");
			return out;
		} else if (action.equals("appMan/manPhotosCmtList")) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Comment c : comments) {
				if (c.photosId == num(in, "photosId")) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("commentText", c.commentText);
					row.put("headName", base + "img/head.png");
					rows.add(row);
				}
			}
			return list(page(rows, in, 5));
		}
		if (user == null) {
			return state("-1");
		}
		return userAction(action, in, user);
	}

	private Object regUser(JsonObject in) {
		String token = str(in, "token");
		if (token.isEmpty() || str(in, "nickName").isEmpty()) {
			return state("-4");
		}
		User user = null;
		for (User u : users) {
			if (u.token.equals(token)) {
				user = u;
			}
		}
		if (user == null) {
			user = new User();
			user.id = nextId++;
			user.token = token;
			user.nickName = str(in, "nickName");
			user.headImgUrl = str(in, "headImgUrl");
			user.sex = num(in, "sex");
			user.address = str(in, "address");
			user.selectGender = "-1";
			user.verification = "0";
			user.fCoin = 10;
			users.add(user);
		}
		return userJson(user);
	}

	private Map<String, Object> userJson(User u) {
		Map<String, Object> out = state("0");
		out.put("userId", u.id);
		out.put("token", u.token);
		out.put("nickName", u.nickName);
		out.put("headImgUrl", u.headImgUrl);
		out.put("selectGender", u.selectGender);
		out.put("verification", u.verification);
		List<Label> mine = new ArrayList<Label>();
		for (Label l : userLabels) {
			if (u.labelIds.contains(l.id)) {
				mine.add(l);
			}
		}
		out.put("labelData", mine);
		Man m = man(u.manId);
		if (m != null) {
			out.put("manDetail", manJson(m, u));
		}
		return out;
	}

	private boolean lockedMan(Man m, User u) {
		return m.unlockValue > 0 && !u.unlockedMen.contains(m.id) && u.manId != m.id;
	}

	private boolean lockedPhoto(Photo p, User u) {
		return p.unlockValue > 0 && !u.unlockedPhotos.contains(p.id) && u.manId != p.manId;
	}

	private boolean follows(User u, int manId) {
		for (Attention a : attentions) {
			if (a.userId == u.id && a.manId == manId) {
				return true;
			}
		}
		return false;
	}

	private int followers(int manId) {
		int n = 0;
		for (Attention a : attentions) {
			n += a.manId == manId ? 1 : 0;
		}
		return n;
	}

	private List<Photo> photosOf(int manId) {
		List<Photo> list = new ArrayList<Photo>();
		for (Photo p : photos) {
			if (p.manId == manId) {
				list.add(p);
			}
		}
		return list;
	}

	private Map<String, Object> photoJson(Photo p, User u) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("id", p.id);
		out.put("clearPhotoName", p.clearPhotoName);
		out.put("fuzzyPhotoName", p.fuzzyPhotoName);
		out.put("unlockMethods", u != null && lockedPhoto(p, u) ? -1 : 0);
		out.put("unlockValue", p.unlockValue);
		int cmtNum = 0;
		for (Comment c : comments) {
			cmtNum += c.photosId == p.id ? 1 : 0;
		}
		out.put("cmtNum", cmtNum);
		double sum = 0;
		for (double s : p.scores.values()) {
			sum += s;
		}
		out.put("score", p.scores.isEmpty() ? 0 : sum / p.scores.size());
		out.put("isnoScore", false);
		return out;
	}

	private Map<String, Object> manJson(Man m, User u) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("id", m.id);
		out.put("isnoAttent", follows(u, m.id) ? 1 : -1);
		for (String f : new String[] { "nickName", "phoneNumber", "height", "weight", "measurements", "birthday",
				"constellation", "bloodType", "signature", "coverHeadImg", "personalHeadImg", "starSitePic",
				"clearBackgrundImgName", "selfIntroductionName" }) {
			try {
				out.put(f, Man.class.getField(f).get(m));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		for (Label l : labels) {
			if (l.id == m.labelId) {
				out.put("labelName", l);
			}
		}
		out.put("colorValue", m.colorValue);
		out.put("vermicelli", followers(m.id));
		out.put("popularity", m.popularity);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Photo p : photosOf(m.id)) {
			list.add(photoJson(p, u));
		}
		out.put("photoNum", list.size());
		out.put("photosList", list);
		return out;
	}

	private Map<String, Object> manRow(Man m, User u) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", m.id);
		row.put("nickName", m.nickName);
		row.put("clearBackgrundImgName", m.clearBackgrundImgName);
		row.put("handImage", m.personalHeadImg);
		row.put("popularity", m.popularity);
		row.put("colorValue", m.colorValue);
		row.put("unlockMethods", lockedMan(m, u) ? -1 : 0);
		row.put("unlockValue", m.unlockValue);
		return row;
	}

	/** Men on the lists: the seeded ones and those whose application was verified. */
	private List<Man> listedMen() {
		List<Man> list = new ArrayList<Man>();
		for (Man m : men) {
			boolean pending = false;
			for (User u : users) {
				pending |= u.manId == m.id && !"2".equals(u.verification);
			}
			if (!pending) {
				list.add(m);
			}
		}
		return list;
	}

	private Object pay(User user, int price, Set<Integer> unlocked, int id) {
		if (unlocked.contains(id) || price > user.fCoin) {
			return state("-2");
		}
		user.fCoin -= price;
		unlocked.add(id);
		return state("0");
	}

	private Object userAction(String action, JsonObject in, final User user) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (action.equals("appUser/queryUser")) {
			return userJson(user);
		} else if (action.equals("appUser/queryUserFCoin")) {
			Map<String, Object> out = state("0");
			out.put("fCoin", user.fCoin);
			return out;
		} else if (action.equals("appUser/findSignIn")) {
			return state(user.signIns.contains(today) ? "-2" : "0");
		} else if (action.equals("appUser/addSignIn")) {
			if (!user.signIns.add(today)) {
				return state("-2");
			}
			user.fCoin += SIGN_IN_COINS;
			Map<String, Object> out = state("0");
			out.put("fNum", SIGN_IN_COINS);
			return out;
		} else if (action.equals("appUser/addUserLabel")) {
			user.labelIds.clear();
			for (String id : str(in, "labelIds").split(",")) {
				if (!id.trim().isEmpty()) {
					user.labelIds.add(Integer.parseInt(id.trim()));
				}
			}
			return state(user.labelIds.isEmpty() ? "-2" : "0");
		} else if (action.equals("appMan/manList") || action.equals("appMan/manListByLabel")) {
			List<Man> list = listedMen();
			if (action.equals("appMan/manListByLabel")) {
				for (Man m : new ArrayList<Man>(list)) {
					if (m.labelId != num(in, "labelId")) {
						list.remove(m);
					}
				}
			}
			final boolean byLooks = "4".equals(str(in, "type"));
			Collections.sort(list, new Comparator<Man>() {
				public int compare(Man a, Man b) {
					return byLooks ? b.colorValue - a.colorValue : b.popularity - a.popularity;
				}
			});
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Man m : page(list, in, 10)) {
				rows.add(manRow(m, user));
			}
			return list(rows);
		} else if (action.equals("appMan/starfield")) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Man m : page(listedMen(), in, 10)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("manId", String.valueOf(m.id));
				row.put("starSitePic", m.starSitePic);
				row.put("starWidth", m.starWidth);
				row.put("starHeight", m.starHeight);
				rows.add(row);
			}
			Map<String, Object> out = state("0");
			out.put("manDetail", rows);
			return out;
		} else if (action.equals("appMan/recommendManList")) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Man m : men) {
				if (m.recommended) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("manId", m.id);
					row.put("clearBackgrundImgName", m.clearBackgrundImgName);
					rows.add(row);
				}
			}
			return list(rows);
		} else if (action.equals("appMan/recommendManPhotosList")) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Photo p : photos) {
				if (p.jigsaw) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("id", p.id);
					row.put("manId", p.manId);
					row.put("clearPhotoName", p.clearPhotoName);
					row.put("fuzzyPhotoName", p.fuzzyPhotoName);
					row.put("unlockMethods", user.unlockedPhotos.contains(p.id) ? 0 : -1);
					rows.add(row);
				}
			}
			return list(rows);
		} else if (action.equals("appMan/jigsawUnlockManPhotos")) {
			Photo p = photo(num(in, "photosId"));
			return state(p != null && p.jigsaw && user.unlockedPhotos.add(p.id) ? "0" : "-2");
		} else if (action.equals("appUser/userAttentionList")) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Attention a : attentions) {
				if (a.userId == user.id && man(a.manId) != null) {
					rows.add(manRow(man(a.manId), user));
				}
			}
			Map<String, Object> out = list(page(rows, in, 10));
			out.put("rouCount", rows.size());
			return out;
		} else if (action.equals("appUser/userRecommendManList")) {
			List<Recommend> mine = new ArrayList<Recommend>();
			for (Recommend r : recommendations) {
				if (r.userId == user.id) {
					mine.add(0, r);
				}
			}
			return list(page(mine, in, 10));
		} else if (action.equals("appUser/addRecommendMan")) {
			if (str(in, "manName").isEmpty() || str(in, "imgNames").isEmpty()) {
				return state("-2");
			}
			Recommend r = new Recommend();
			r.userId = user.id;
			r.manName = str(in, "manName");
			r.introduce = str(in, "introduce");
			r.imgNames = str(in, "imgNames");
			r.date = StubServer.now();
			recommendations.add(r);
			return state("0");
		} else if (action.equals("appMan/addMan") || action.equals("appMan/editMan")) {
			return saveMan(action.equals("appMan/addMan"), in, user);
		}
		Man man = man(num(in, "manId"));
		if (action.equals("appMan/unlockManPhotos")) {
			Photo p = photo(num(in, "photosId"));
			return p == null ? state("-2") : pay(user, p.unlockValue, user.unlockedPhotos, p.id);
		} else if (action.equals("appMan/addPhotosCmt")) {
			return addPhotosCmt(in, user);
		} else if (man == null) {
			return state("-4");
		} else if (action.equals("appMan/manDetail")) {
			if (lockedMan(man, user)) {
				return state("-2");
			}
			Map<String, Object> out = manJson(man, user);
			out.put("state", "0");
			return out;
		} else if (action.equals("appMan/unlockMan")) {
			return pay(user, man.unlockValue, user.unlockedMen, man.id);
		} else if (action.equals("appUserAndMan/pointPraise")) {
			int n = num(in, "num");
			if (n <= 0 || n > user.fCoin) {
				return state("-2");
			}
			user.fCoin -= n;
			man.popularity += n;
			return state("0");
		} else if (action.equals("appMan/manPhotosList")) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Photo p : page(photosOf(man.id), in, 9)) {
				rows.add(photoJson(p, user));
			}
			return list(rows);
		} else if (action.equals("appUser/addUserAttention")) {
			if (follows(user, man.id)) {
				return state("-2");
			}
			Attention a = new Attention();
			a.userId = user.id;
			a.manId = man.id;
			attentions.add(a);
			return state("0");
		} else if (action.equals("appUser/removeUserAttention")) {
			for (Attention a : attentions) {
				if (a.userId == user.id && a.manId == man.id) {
					attentions.remove(a);
					return state("0");
				}
			}
			return state("-2");
		} else if (action.equals("appMan/findManLabelByUserId")) {
			List<ManLabel> mine = new ArrayList<ManLabel>();
			for (ManLabel l : manLabels) {
				if (l.userId == user.id && l.manId == man.id) {
					mine.add(l);
				}
			}
			return mine;
		} else if (action.equals("appMan/addManLabel")) {
			return addManLabel(in, user, man);
		}
		return null;
	}

	private Object addPhotosCmt(JsonObject in, User user) {
		Photo p = photo(num(in, "photosId"));
		if (p == null || lockedPhoto(p, user)) {
			return state("-2");
		}
		if (in.has("score")) {
			double score = in.get("score").getAsDouble();
			if (score < 0 || score > 100 || p.scores.containsKey(user.id)) {
				return state("-2");
			}
			p.scores.put(user.id, score);
			return state("0");
		}
		String text = str(in, "commentText").trim();
		if (text.isEmpty() || text.length() > 25) {
			return state("-2");
		}
		for (Comment c : comments) {
			if (c.photosId == p.id && c.userId == user.id && c.commentText.equals(text)) {
				return state("-2");
			}
		}
		Comment c = new Comment();
		c.photosId = p.id;
		c.userId = user.id;
		c.commentText = text;
		comments.add(c);
		return state("0");
	}

	/** A user's tags for a man: one theme label (state 1) and a custom one (state 0); they replace the earlier ones. */
	private Object addManLabel(JsonObject in, User user, Man man) {
		int labelId = num(in, "labelId");
		Label label = null;
		for (Label l : labels) {
			if (l.id == labelId) {
				label = l;
			}
		}
		if (label == null) {
			return state("-2");
		}
		for (ManLabel l : new ArrayList<ManLabel>(manLabels)) {
			if (l.userId == user.id && l.manId == man.id) {
				manLabels.remove(l);
			}
		}
		manLabels.add(manLabel(user, man, labelId, label.labelName, 1));
		String custom = str(in, "labelNames").trim();
		if (!custom.isEmpty()) {
			manLabels.add(manLabel(user, man, 0, custom, 0));
		}
		return state("0");
	}

	private ManLabel manLabel(User user, Man man, int labelId, String name, int state) {
		ManLabel l = new ManLabel();
		l.id = nextId++;
		l.userId = user.id;
		l.manId = man.id;
		l.labelId = labelId;
		l.labelName = name;
		l.state = state;
		return l;
	}

	private Object saveMan(boolean add, JsonObject in, User user) {
		Man m = man(user.manId);
		if (add == (m != null)) {
			return state("-2");
		}
		for (String f : new String[] { "phoneNumber", "realName", "birthday", "signature" }) {
			if (str(in, f).isEmpty()) {
				return state("-2");
			}
		}
		if (add && !(in.has("coverHeadImg") && in.has("personalHeadImg") && in.has("starSitePic"))) {
			return state("-2");
		}
		if (add) {
			m = new Man();
			m.id = nextId++;
			m.labelId = 1;
			m.selfIntroductionName = "";
			men.add(m);
			user.manId = m.id;
			user.verification = "1";
		}
		m.nickName = str(in, "realName");
		m.phoneNumber = str(in, "phoneNumber");
		m.height = str(in, "height");
		m.weight = str(in, "weight");
		m.measurements = str(in, "city");
		m.birthday = str(in, "birthday");
		m.constellation = str(in, "constellation");
		m.bloodType = str(in, "bloodType");
		m.signature = str(in, "signature");
		if (in.has("coverHeadImg")) {
			m.coverHeadImg = str(in, "coverHeadImg");
			m.clearBackgrundImgName = m.coverHeadImg;
		}
		if (in.has("personalHeadImg")) {
			m.personalHeadImg = str(in, "personalHeadImg");
		}
		if (in.has("starSitePic")) {
			m.starSitePic = str(in, "starSitePic");
			m.starWidth = num(in, "starWidth");
			m.starHeight = num(in, "starHeight");
		}
		Map<String, Object> out = state("0");
		out.put("manDetail", manJson(m, user));
		return out;
	}
}
