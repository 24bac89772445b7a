/*
 * Serializable holder for an analyst's view of one security. It covers grades for overall, profit,
 * growth, cash flow and value; ratings over twelve months and five years; a recommendation, a
 * target price and opinion details; thesis text; and two links. Every field is a string with a
 * plain getter and setter, so numbers such as the target price stay text and are neither parsed
 * nor checked here.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

import java.io.Serializable;

public class InvestmentAnalystRecommendation implements Serializable
{
    /**
     * A fixed serial version keeps instances written by this class readable after compatible field
     * changes. Altering the value makes earlier serialized copies fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5065026960662393590L;

    private String analystName;

    private String cashFlowGrade;

    /**
     * The links are plain strings; nothing here checks that they form valid URLs.
     */
    private String downloadLink;

    private String financialStrength;

    private String growthGrade;

    private String industryRating;

    private String investmentThesis;

    private String learnLink;

    private String overallGrade;

    private String profitGrade;

    /**
     * The two rating setters take parameters whose names differ from the fields only in the case
     * of the last letter, so their assignments reach the fields without this.
     */
    private String rating12M;

    private String rating5Y;

    private String recommend;

    /**
     * Kept as a string, so a value such as "12.50" must be parsed by the caller before any
     * comparison or arithmetic, and it may be empty or null.
     */
    private String targetPrice;

    private String valueGrade;

    /**
     * Opinion rating, formed date and prior opinion are independent strings. Nothing here links a
     * new opinion to the prior one or checks the date format.
     */
    private String opinionRating;

    private String opinionFormedDate;

    private String priorOpinion;

    public String getAnalystName()
    {
        return analystName;
    }

    /**
     * Each setter stores the given string as is, including null, and replaces any earlier value.
     */
    public void setAnalystName(String analystName)
    {
        this.analystName = analystName;
    }

    public String getDownloadLink()
    {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink)
    {
        this.downloadLink = downloadLink;
    }

    public String getLearnLink()
    {
        return learnLink;
    }

    public void setLearnLink(String learnLink)
    {
        this.learnLink = learnLink;
    }

    public String getFinancialStrength()
    {
        return financialStrength;
    }

    public void setFinancialStrength(String financialStrength)
    {
        this.financialStrength = financialStrength;
    }

    public String getIndustryRating()
    {
        return industryRating;
    }

    public void setIndustryRating(String industryRating)
    {
        this.industryRating = industryRating;
    }

    public String getRating5Y()
    {
        return rating5Y;
    }

    public void setRating5Y(String rating5y)
    {
        rating5Y = rating5y;
    }

    public String getRating12M()
    {
        return rating12M;
    }

    public void setRating12M(String rating12m)
    {
        rating12M = rating12m;
    }

    public String getInvestmentThesis()
    {
        return investmentThesis;
    }

    public void setInvestmentThesis(String investmentThesis)
    {
        this.investmentThesis = investmentThesis;
    }

    public String getRecommend()
    {
        return recommend;
    }

    public void setRecommend(String recommend)
    {
        this.recommend = recommend;
    }

    public String getTargetPrice()
    {
        return targetPrice;
    }

    public void setTargetPrice(String targetPrice)
    {
        this.targetPrice = targetPrice;
    }

    /**
     * Static accessor for the serial version constant; it needs no instance and returns the same
     * value to every caller.
     */
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }

    public String getOverallGrade()
    {
        return overallGrade;
    }

    public void setOverallGrade(String overallGrade)
    {
        this.overallGrade = overallGrade;
    }

    public String getProfitGrade()
    {
        return profitGrade;
    }

    public void setProfitGrade(String profitGrade)
    {
        this.profitGrade = profitGrade;
    }

    public String getGrowthGrade()
    {
        return growthGrade;
    }

    public void setGrowthGrade(String growthGrade)
    {
        this.growthGrade = growthGrade;
    }

    public String getCashFlowGrade()
    {
        return cashFlowGrade;
    }

    public void setCashFlowGrade(String cashFlowGrade)
    {
        this.cashFlowGrade = cashFlowGrade;
    }

    public String getValueGrade()
    {
        return valueGrade;
    }

    public void setValueGrade(String valueGrade)
    {
        this.valueGrade = valueGrade;
    }

    public String getOpinionRating()
    {
        return opinionRating;
    }

    public void setOpinionRating(String opinionRating)
    {
        this.opinionRating = opinionRating;
    }

    public String getOpinionFormedDate()
    {
        return opinionFormedDate;
    }

    public void setOpinionFormedDate(String opinionFormedDate)
    {
        this.opinionFormedDate = opinionFormedDate;
    }

    public String getPriorOpinion()
    {
        return priorOpinion;
    }

    public void setPriorOpinion(String priorOpinion)
    {
        this.priorOpinion = priorOpinion;
    }

}
