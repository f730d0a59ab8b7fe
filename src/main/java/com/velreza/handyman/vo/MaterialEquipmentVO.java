/*
 * Extends EquipmentVO with three material values: the number of articles, the number installed and
 * an order reference, each stored exactly as set.
 */
package com.velreza.handyman.vo;

public class MaterialEquipmentVO extends EquipmentVO {
    
    /**
     *  Antall artikler
     */
    private int articles; 
    
    /**
     *  Antall installerte artikler
     */
    private int installedArticles;
    
    /**
     *  Fremmednøkkel til ordren.
     */
    private long frOrdre;
    
    

    public int getArticles() {
        return articles;
    }

    
    public void setArticles(int articles) {
        this.articles = articles;
    }

    
    public int getInstalledArticles() {
        return installedArticles;
    }

    
    /**
     * No check ties installedArticles to articles, so either can be set to any int, including
     * negatives or an installed count above the total.
     */
    public void setInstalledArticles(int installedArticles) {
        this.installedArticles = installedArticles;
    }

    
    public long getFrOrdre() {
        return frOrdre;
    }

    
    public void setFrOrdre(long frOrdre) {
        this.frOrdre = frOrdre;
    }
    
}
