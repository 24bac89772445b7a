// Stand-in for the Nuance NINA dialog ConversationManager: runs the turns of a dialog over a DialogModel.
package com.nuance.nina.dialog;

import android.util.Log;
import android.webkit.CookieManager;

import com.nuance.nina.mmf.MMFController;
import com.nuance.nina.mmf.MMFInterpretation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class ConversationManager {
	public enum NextState {
		IDLE_STATE
	}

	public DialogModel dialogModel;
	private final BeliefState beliefState = new BeliefState();
	private int turn;
	private NextState nextState;
	private final Map<String, List<String[]>> fetched = new HashMap<String, List<String[]>>();

	public ConversationManager(DialogModel dialogModel) {
		this.dialogModel = dialogModel;
		refocus();
	}

	public BeliefState getBeliefState() {
		return beliefState;
	}

	/** What the dialog would say next: the hints of the agent in focus. */
	public List<String> getTextPrompts() {
		Agent focus = dialogModel.getAgent(beliefState.agentInFocus);
		return focus != null ? focus.getHints(focus.name, this) : new ArrayList<String>();
	}

	public void setNextState(NextState state) {
		this.nextState = state;
	}

	/** Sets the value of every agent collecting the named concept (or the agent of that name). */
	public void updateAgentValue(String name, String value) {
		List<Agent> agents = new ArrayList<Agent>();
		dialogModel.getRoot().collectByConcept(name, agents);
		if (agents.isEmpty() && dialogModel.getAgent(name) != null) {
			agents.add(dialogModel.getAgent(name));
		}
		for (Agent agent : agents) {
			agent.concept.setValue(new ConceptValue(value, value, turn));
		}
		if (!agents.isEmpty()) {
			beliefState.collectedValues.add(agents.get(0).concept.snapshot());
		}
	}

	/** Brings the focus up to date with the agents' values; a finished loop starts over. */
	public void syncAgentValues() {
		refocus();
		Agency root = dialogModel.getRoot();
		if (root != null && root.getAgencyType() == Agency.AgencyType.LOOP && root.isSatisfied(this)) {
			root.resetValues();
			refocus();
		}
	}

	/**
	 * One turn from what the user typed or said. The words are matched against what the model can hear in the agent in focus:
	 * the values the activation conditions compare that agent with (their words, "_" apart; the one with most words said
	 * wins), else the words themselves; and the items of the dynamic grammars scoped to that agent, whose words must be
	 * said in their order, one after another, filling the grammar's slot with the item's tag. The agency holding the next
	 * agent to ask is then told of the interpretation.
	 */
	public void interpretText(String text) {
		turn++;
		nextState = null;
		beliefState.collectedValuesThisTurn.clear();
		Agent focus = dialogModel.getAgent(beliefState.agentInFocus);
		JSONObject slots = new JSONObject();
		JSONObject raw = new JSONObject();
		try {
			raw.put("literal", text);
			raw.put("turn", turn);
			if (focus != null && focus.concept != null) {
				List<String> heard = words(text);
				List<String> values = new ArrayList<String>();
				dialogModel.getRoot().collectValues(focus.name, values);
				String best = null;
				int bestScore = 0;
				for (String value : values) {
					int score = 0;
					for (String word : words(value)) {
						score += heard.contains(word) ? 1 : 0;
					}
					if (score > bestScore) {
						best = value;
						bestScore = score;
					}
				}
				fill(focus.concept.name, text, text, best != null ? best : text, slots);
				for (String[] item : grammarItems(focus.name)) {
					if (Collections.indexOfSubList(heard, words(item[1])) >= 0) {
						fill(item[0], text, item[1], item[2], slots);
					}
				}
			}
			raw.put("slots", slots);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		beliefState.interpretation = new MMFInterpretation(raw, slots);
		refocus();
		Agent next = dialogModel.getAgent(beliefState.agentInFocus);
		Agency active = next != null && next.parent != null ? next.parent : dialogModel.getRoot();
		if (active != null) {
			active.handleInterpretation(active.name, this);
		}
		syncAgentValues();
	}

	/** Gives every agent collecting the concept the value, and the interpretation its slot. */
	private void fill(String conceptName, String literal, String surface, String grounded, JSONObject slots) throws JSONException {
		ConceptValue value = new ConceptValue(surface, grounded, turn);
		List<Agent> agents = new ArrayList<Agent>();
		dialogModel.getRoot().collectByConcept(conceptName, agents);
		for (Agent agent : agents) {
			agent.concept.setValue(value);
		}
		if (!agents.isEmpty()) {
			Concept collected = agents.get(0).concept.snapshot();
			beliefState.collectedValues.add(collected);
			beliefState.collectedValuesThisTurn.add(collected);
		}
		JSONObject slot = new JSONObject();
		slot.put("literal", literal);
		slot.put("surfaceMeaning", surface);
		slot.put("groundedMeaning", grounded);
		slots.put(conceptName, slot);
	}

	private static List<String> words(String text) {
		List<String> words = new ArrayList<String>();
		for (String word : text.toLowerCase(Locale.US).split("[^\\p{L}\\p{N}]+")) {
			if (!word.isEmpty()) {
				words.add(word);
			}
		}
		return words;
	}

	/** The items {slot, text, tag} of the installed dynamic grammars whose agent scopes hold the agent, fetched once a URL. */
	private List<String[]> grammarItems(String agentName) {
		List<String[]> items = new ArrayList<String[]>();
		String body = MMFController.getInstance().getDynamicGrammars();
		if (body == null) {
			return items;
		}
		try {
			JSONArray grammars = new JSONObject(body).getJSONArray("grammars");
			for (int i = 0; i < grammars.length(); i++) {
				JSONObject grammar = grammars.getJSONObject(i);
				if (!grammar.getJSONArray("agentScopes").toString().contains("\"" + agentName + "\"")) {
					continue;
				}
				String url = grammar.getString("url");
				if (!fetched.containsKey(url)) {
					fetched.put(url, fetch(url));
				}
				for (String[] item : fetched.get(url)) {
					items.add(new String[] { grammar.getString("slot"), item[0], item[1] });
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return items;
	}

	/** The items {text, tag out} of an SRGS grammar at the URL (asked with the app's cookies for it); none when it cannot be read. */
	private static List<String[]> fetch(String url) {
		List<String[]> items = new ArrayList<String[]>();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			String cookies = CookieManager.getInstance().getCookie(url);
			if (cookies != null) {
				connection.setRequestProperty("Cookie", cookies);
			}
			try {
				Document grammar = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(connection.getInputStream());
				NodeList nodes = grammar.getElementsByTagName("item");
				for (int i = 0; i < nodes.getLength(); i++) {
					Node tag = ((Element) nodes.item(i)).getElementsByTagName("tag").item(0);
					String text = nodes.item(i).getFirstChild().getNodeValue().trim();
					String out = tag != null ? tag.getTextContent().replaceAll("^\\s*out\\s*=\\s*\"(.*)\"\\s*;?\\s*$", "$1") : text;
					items.add(new String[] { text, out });
				}
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.w("ConversationManager", "Could not read the grammar " + url, e);
		}
		return items;
	}

	NextState getNextState() {
		return nextState;
	}

	private void refocus() {
		Agency root = dialogModel.getRoot();
		Agent focus = root != null ? root.findFocus(this) : null;
		beliefState.agentInFocus = focus != null ? focus.name : null;
	}
}
