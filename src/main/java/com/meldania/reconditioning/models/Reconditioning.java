/*
 * Gson-mapped, Serializable model of one vehicle row in reconditioning results, so it can travel
 * in intent extras such as the comments screen's result. String getters pass through setValue,
 * which turns values rejected by Util.isNotValideFilterValue into "". Derived getters prepare row
 * content: a price, the photo URL, and the current step's days, name and note. The next and
 * previous step strings decide each arrow's drawable and whether it is clickable.
 */
package com.meldania.reconditioning.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meldania.R;
import com.meldania.search_results.advanced.models.ListPriceInfo;
import com.meldania.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Reconditioning implements Serializable{
	
	@SerializedName("ExternalColor")
	@Expose
	private String externalColor;
	@SerializedName("FirstThumbnailUrl")
	@Expose
	private String firstThumbnailUrl;
	@SerializedName("InteriorColor")
	@Expose
	private String interiorColor;
	/**
	 * Initialised so a response without this key leaves an empty list; an explicit JSON null still
	 * sets it to null, which getListPriceType24 checks.
	 */
	@SerializedName("listPriceInfo")
	@Expose
	private List<ListPriceInfo> listPriceInfo = new ArrayList<ListPriceInfo>();
	@SerializedName("Make")
	@Expose
	private String make;
	@SerializedName("Model")
	@Expose
	private String model;
	@SerializedName("PhotoCount")
	@Expose
	private Integer photoCount;
	@SerializedName("ReconditioningStepCurrent")
	@Expose
	private ReconditioningStepCurrent reconditioningStepCurrent = new ReconditioningStepCurrent();
	@SerializedName("ReconditioningStepNext")
	@Expose
	private String reconditioningStepNext;
	@SerializedName("ReconditioningStepPrevious")
	@Expose
	private String reconditioningStepPrevious;
	@SerializedName("StockNumber")
	@Expose
	private String stockNumber;
	@SerializedName("Style")
	@Expose
	private String Style;
	@SerializedName("Trim")
	@Expose
	private String trim;
	/**
	 * Stays 0 when the key is absent; the fragment skips row updates whose key is 0.
	 */
	@SerializedName("VehicleKey")
	@Expose
	private long vehicleKey;
	@SerializedName("Vin")
	@Expose
	private String vin;
	@SerializedName("Year")
	@Expose
	private long year;
	
	/**
	 * 
	 * @return The externalColor
	 */
	public String getExternalColor() {
		return setValue(externalColor);
	}
	
	/**
	 * 
	 * @param externalColor The ExternalColor
	 */
	public void setExternalColor(String externalColor) {
		this.externalColor = externalColor;
	}
	
	/**
	 * 
	 * @return The firstThumbnailUrl
	 */
	public String getFirstThumbnailUrl() {
		return setValue(firstThumbnailUrl);
	}
	
	/**
	 * 
	 * @param firstThumbnailUrl The FirstThumbnailUrl
	 */
	public void setFirstThumbnailUrl(String firstThumbnailUrl) {
		this.firstThumbnailUrl = firstThumbnailUrl;
	}
	
	/**
	 * 
	 * @return The interiorColor
	 */
	public String getInteriorColor() {
		return setValue(interiorColor);
	}
	
	/**
	 * 
	 * @param interiorColor The InteriorColor
	 */
	public void setInteriorColor(String interiorColor) {
		this.interiorColor = interiorColor;
	}
	
	/**
	 * 
	 * @return The listPriceInfo
	 */
	public List<ListPriceInfo> getListPriceInfo() {
		return listPriceInfo;
	}
	
	/**
	 * 
	 * @param listPriceInfo The listPriceInfo
	 */
	public void setListPriceInfo(List<ListPriceInfo> listPriceInfo) {
		this.listPriceInfo = listPriceInfo;
	}
	
	/**
	 * 
	 * @return The make
	 */
	public String getMake() {
		return setValue(make);
	}
	
	/**
	 * 
	 * @param make The Make
	 */
	public void setMake(String make) {
		this.make = make;
	}
	
	/**
	 * 
	 * @return The model
	 */
	public String getModel() {
		return setValue(model);
	}
	
	/**
	 * 
	 * @param model The Model
	 */
	public void setModel(String model) {
		this.model = model;
	}
	
	/**
	 * 
	 * @return The photoCount
	 */
	public Integer getPhotoCount() {
		return photoCount;
	}
	
	/**
	 * 
	 * @param photoCount The PhotoCount
	 */
	public void setPhotoCount(Integer photoCount) {
		this.photoCount = photoCount;
	}
	
	/**
	 * 
	 * @return The reconditioningStepCurrent
	 */
	public ReconditioningStepCurrent getReconditioningStepCurrent() {
		return reconditioningStepCurrent;
	}
	
	/**
	 * 
	 * @param reconditioningStepCurrent The ReconditioningStepCurrent
	 */
	public void setReconditioningStepCurrent(ReconditioningStepCurrent reconditioningStepCurrent) {
		this.reconditioningStepCurrent = reconditioningStepCurrent;
	}
	
	/**
	 * 
	 * @return The reconditioningStepNext
	 */
	public String getReconditioningStepNext() {
		return setValue(reconditioningStepNext);
	}
	
	/**
	 * 
	 * @param reconditioningStepNext The ReconditioningStepNext
	 */
	public void setReconditioningStepNext(String reconditioningStepNext) {
		this.reconditioningStepNext = reconditioningStepNext;
	}
	
	/**
	 * 
	 * @return The reconditioningStepPrevious
	 */
	public String getReconditioningStepPrevious() {
		return setValue(reconditioningStepPrevious);
	}
	
	/**
	 * 
	 * @param reconditioningStepPrevious The ReconditioningStepPrevious
	 */
	public void setReconditioningStepPrevious(String reconditioningStepPrevious) {
		this.reconditioningStepPrevious = reconditioningStepPrevious;
	}
	
	/**
	 * 
	 * @return The stockNumber
	 */
	public String getStockNumber() {
		return setValue(stockNumber);
	}
	
	/**
	 * 
	 * @param stockNumber The StockNumber
	 */
	public void setStockNumber(String stockNumber) {
		this.stockNumber = stockNumber;
	}
	
	/**
	 * 
	 * @return The Style
	 */
	public String getStyle() {
		return setValue(Style);
	}
	
	/**
	 * 
	 * @param Style The Style
	 */
	public void setStyle(String Style) {
		this.Style = Style;
	}
	
	/**
	 * 
	 * @return The trim
	 */
	public String getTrim() {
		return setValue(trim);
	}
	
	/**
	 * 
	 * @param trim The Trim
	 */
	public void setTrim(String trim) {
		this.trim = trim;
	}
	
	/**
	 * 
	 * @return The vehicleKey
	 */
	public long getVehicleKey() {
		return vehicleKey;
	}
	
	/**
	 * 
	 * @param vehicleKey The VehicleKey
	 */
	public void setVehicleKey(long vehicleKey) {
		this.vehicleKey = vehicleKey;
	}
	
	/**
	 * 
	 * @return The vin
	 */
	public String getVin() {
		return setValue(vin);
	}
	
	/**
	 * 
	 * @param vin The Vin
	 */
	public void setVin(String vin) {
		this.vin = vin;
	}
	
	/**
	 * 
	 * @return The year
	 */
	public long getYear() {
		return year;
	}
	
	/**
	 * 
	 * @param year The Year
	 */
	public void setYear(long year) {
		this.year = year;
	}
	
	/**
	 * Despite its name it only normalises. It returns "" instead of a rejected value, so callers
	 * such as the drawable methods can call length() without null checks.
	 */
	private String setValue(String value){
		if(Util.isNotValideFilterValue(value)){
			return "";
		}else{
			return value;
		}
	}
	/**
	 * Returns the price of the first entry whose price type equals 24, formatted as a string. It
	 * returns "" when the list is null or no entry matches.
	 */
	public String getListPriceType24(){
		String value ="";
		if(listPriceInfo!=null){
			for(ListPriceInfo info :listPriceInfo){
				if(info.getPriceType().equals(24)){
					value = ""+info.getPrice();
					break;
				}
			}
		}
		return value;
	}
	public String getFirstPhotoUrl(){
		String url ="";
		// The raw field is checked for null, then the normalised value for length; a rejected URL
		// yields "".
		if((firstThumbnailUrl!=null)&&(getFirstThumbnailUrl().length()>0)){
			url = getFirstThumbnailUrl().toString();
		}
		return url;
	}
	/**
	 * Returns "0" when there is no current step; otherwise the step's raw value, which is not
	 * normalised and may be null.
	 */
	public String getDaysInStep(){
		String days ="0";
		if(reconditioningStepCurrent==null){
			days ="0";
		}else{
			days = reconditioningStepCurrent.getDaysInStep();
		}
		return days;
	}
	public String getStepName(){
		String stepName ="";
		if(reconditioningStepCurrent==null){
			stepName ="";
		}else{
			// Spaces become non-breaking spaces so a name such as "Body Shop" is not wrapped
			// across lines in a TextView.
			stepName = reconditioningStepCurrent.getStepName().replace(" ", "\u00A0");
		}
		return stepName;
	}
	/**
	 * Unlike the other step getters, this returns null rather than "" when nothing is available.
	 */
	public String getNote(){
		String note =null;
		if(reconditioningStepCurrent==null){
			note =null;
		}else{
			note = reconditioningStepCurrent.getNote();
		}
		return note;
	}
	/**
	 * A next step of "" or a rejected value gives next_disabled; any non-empty name gives next.
	 */
	public int getReconditioningStepNextDrawable(){
		int img = R.drawable.next_disabled;
		if((getReconditioningStepNext().length()>0)){
			img = R.drawable.next;
		}
		return img;
	}
	public int getReconditioningStepPreviousDrawable(){
		int img = R.drawable.previous_disabled;
		if((getReconditioningStepPrevious().length()>0)){
			img = R.drawable.previous;
		}
		return img;
	}
	/**
	 * Uses the same test as getReconditioningStepNextDrawable, so the arrow's look and its
	 * clickability always agree.
	 */
	public boolean isReconditioningStepNextClickable(){
		boolean state = false;
		if((getReconditioningStepNext().length()>0)){
			state = true;
		}
		return state;
	} 
	public boolean isReconditioningStepPreviousClickable(){
		boolean state = false;
		if((getReconditioningStepPrevious().length()>0)){
			state = true;
		}
		return state;
	}
}
