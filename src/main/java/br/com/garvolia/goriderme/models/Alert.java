/*
 * Holds one alert entry: a name, a drawable int, a message and a type code, plus a stack id and
 * name copied from a MotoCycle when the alert is built, so later changes to that MotoCycle do not
 * show up here.
 */
package br.com.garvolia.goriderme.models;

public class Alert {

	private String name;
	private int drawableState;
	private String alertMsg;
	private int type;
	private String stackId;
	private String nameMoto;

	/**
	 * motoCycle must be non-null; only its stack id and name are read, and the object itself is
	 * not kept.
	 */
	public Alert(String name, int drawableState, String alertMsg, int type, MotoCycle motoCycle) {
		this.name = name;
		this.drawableState = drawableState;
		this.alertMsg = alertMsg;
		this.type = type;
		this.stackId = motoCycle.getStackId();
		this.nameMoto = motoCycle.getName();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDrawableState() {
		return drawableState;
	}

	public void setDrawableState(int drawableState) {
		this.drawableState = drawableState;
	}

	public String getAlertMsg() {
		return alertMsg;
	}

	public void setAlertMsg(String alertMsg) {
		this.alertMsg = alertMsg;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getStackId() {
		return stackId;
	}

	public void setStackId(String stackId) {
		this.stackId = stackId;
	}

	public String getNameMoto() {
		return nameMoto;
	}

	public void setNameMoto(String nameMoto) {
		this.nameMoto = nameMoto;
	}
}
