/*
 * Serializable set of three help terms, for marginable securities, estimated gain or loss, and IRA
 * contributions. Each is an InvestmentGlossaryTerm with a getter and a setter. The object travels
 * inside balance objects and position parcels through Java serialization.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

import java.io.Serializable;

public class InvestmentGlossary implements Serializable
{
	/**
	 * A fixed serial version keeps serialized glossaries readable across compatible changes.
	 * Position parcels carry this object as Serializable, so its fields must stay compatible with
	 * what was written.
	 */
	private static final long serialVersionUID = -4279097847490429551L;
	
	/**
	 * Each setter replaces its term, null included, and each getter returns null until a term is
	 * set.
	 */
	private InvestmentGlossaryTerm help_marginable_securities;
	private InvestmentGlossaryTerm help_est_gain_loss;
	private InvestmentGlossaryTerm help_investment_ira_contribution;

	/**
	 * @return the help_marginable_securities
	 */
	public InvestmentGlossaryTerm getHelp_marginable_securities()
	{
		return help_marginable_securities;
	}

	/**
	 * @param help_marginable_securities
	 *            the help_marginable_securities to set
	 */
	public void setHelp_marginable_securities(InvestmentGlossaryTerm help_marginable_securities)
	{
		this.help_marginable_securities = help_marginable_securities;
	}

	/**
	 * @return the help_est_gain_loss
	 */
	public InvestmentGlossaryTerm getHelp_est_gain_loss()
	{
		return help_est_gain_loss;
	}

	/**
	 * @param help_est_gain_loss
	 *            the help_est_gain_loss to set
	 */
	public void setHelp_est_gain_loss(InvestmentGlossaryTerm help_est_gain_loss)
	{
		this.help_est_gain_loss = help_est_gain_loss;
	}

	/**
	 * @return the help_investment_ira_contribution
	 */
	public InvestmentGlossaryTerm getHelp_investment_ira_contribution()
	{
		return help_investment_ira_contribution;
	}

	/**
	 * @param help_investment_ira_contribution
	 *            the help_investment_ira_contribution to set
	 */
	public void setHelp_investment_ira_contribution(InvestmentGlossaryTerm help_investment_ira_contribution)
	{
		this.help_investment_ira_contribution = help_investment_ira_contribution;
	}

}
