/*
 * Display holder for one product: an icon and text fields for price, volume, quantity, amount,
 * rate, unit, lot, spread, margin and four symbol values. Values are stored as given, with no
 * parsing or checks; the no-argument constructor leaves every field null until it is set.
 */
package com.taldevan.jctx.business.data;

import android.graphics.drawable.Drawable;

public class ProductInfo {
    private Drawable icon;
    private String price;
    private String volume;
    private String quantity;
    private String amount;
    private String rate;
    private String unit;

    private String lot;

    private String symbolName;
    private String symbolCode;
    private String symbolLevel;
    private String symbolNote;

    // 花点
    private String spread;
    // 保证金
    private String margin;

    public ProductInfo() {
    }
    /**
     * Takes margin before spread, the reverse of the order in which the fields are declared, so
     * callers must follow the parameter order; the four symbol values go through their setters,
     * which only assign.
     */
    public ProductInfo(String price, String volume, String quantity,
                       String amount, String rate, String unit, String lot,
                       String margin, String spread,
                       String symbolName, String symbolCode, String symbolLevel,
                       String symbolNote) {
        this.price = price;
        this.volume = volume;
        this.quantity = quantity;
        this.amount = amount;
        this.rate = rate;
        this.unit = unit;
        this.lot = lot;
        this.margin = margin;
        this.spread = spread;

        this.setSymbolName(symbolName);
        this.setSymbolCode(symbolCode);
        this.setSymbolLevel(symbolLevel);
        this.setSymbolNote(symbolNote);
    }
    public String getPrice() {
        return price;
    }
    /**
     * The icon is the one field the full constructor does not set; it stays null until this setter
     * is called.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
    public void setSymbolName(String symbolName) {
        this.symbolName = symbolName;
    }
    public String getVolume() {
        return volume;
    }
    public void setSymbolCode(String symbolCode) {
        this.symbolCode = symbolCode;
    }
    public String getQuantity() {
        return quantity;
    }
    public void setSymbolLevel(String symbolLevel) {
        this.symbolLevel = symbolLevel;
    }
    public String getAmount() {
        return amount;
    }
    public void setSymbolNote(String symbolNote) {
        this.symbolNote = symbolNote;
    }
    public String getRate() {
        return rate;
    }
    public String getUnit(){
        return unit;
    }
    public String getLot() { return lot; }
    public Drawable getIcon() {
        return icon;
    }
    /**花点*/
    public String getSpread(){
        return spread;
    }


}
