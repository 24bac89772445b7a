package com.callenix.mobile.android.app.common.help.agent;

import com.nuance.nina.dialog.Agency;
import com.nuance.nina.dialog.Agent;
import com.nuance.nina.dialog.CollectionMode;
import com.nuance.nina.dialog.Concept;
import com.nuance.nina.dialog.ConceptType;
import com.nuance.nina.dialog.CorrectionMode;
import com.nuance.nina.dialog.PredictionMode;
import com.callenix.mobile.android.app.common.help.utils.NinaSession;
import com.callenix.mobile.android.inf.ref.WeakReference;

/**
 * Base of the task agencies of the help dialog. It holds the delegate that receives the agency's
 * results (weakly, so the agency does not keep the screen alive) and builds guard agents.
 */
public abstract class BaseAgency extends Agency {

	/** The delegate the agency reports to; null until updateAgencyDelegate is called. */
	protected WeakReference<NinaSession.NinaAgencyDelegate> callback;

	public BaseAgency(String name, AgencyType type) {
		super(name, type);
	}

	public void updateAgencyDelegate(NinaSession.NinaAgencyDelegate delegate) {
		callback = new WeakReference<NinaSession.NinaAgencyDelegate>(delegate);
	}

	/**
	 * A guard agent: a mandatory agent placed after the agency's slot agents, so that it comes into
	 * focus once they have been collected. The agency acts on that turn and then sets the guard's
	 * concept to DONE.
	 */
	protected Agent buildGuardAgent(String agentName, String conceptName) {
		Agent guard = new Agent(agentName, Agent.AgentType.GENERIC, new Concept(conceptName, ConceptType.STRING, null));
		guard.setCollectionMode(CollectionMode.MANDATORY);
		guard.setCorrectionMode(CorrectionMode.NOT_ALLOWED);
		guard.setPredictionMode(PredictionMode.IMMEDIATE);
		return guard;
	}
}
