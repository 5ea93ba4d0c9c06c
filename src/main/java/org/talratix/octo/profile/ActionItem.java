/*
 * Holds one choosable action's title and description, with an optional extra string that the
 * two-argument constructor leaves null; only the description can change after construction.
 */
package org.talratix.octo.profile;

//enables to display actions to be chosen by users in the profile creator
public class ActionItem {

	private String title = null;
	private String description = null;
	private String extra = null;


	public ActionItem(String title, String description) {
		this.title = title;
		this.description = description;
	}
	public ActionItem(String title, String extra, String description) {
		this.title = title;
		this.extra = extra;
		this.description = description;
	}
	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String desc) {
		description = desc;
	}
	public String getExtra() {
		return extra;
	}

}
