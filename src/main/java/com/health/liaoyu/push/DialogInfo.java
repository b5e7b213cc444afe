/*
 * Serializable model for a push dialog: a title, content text and two buttons, each with a label
 * and an optional BaseAction. Because the actions are serialized along with the dialog, they
 * travel inside the intent extra; PackageAction puts a copied action on the positive side and null
 * on the negative side.
 */
package com.health.liaoyu.push;

import java.io.Serializable;

public class DialogInfo implements Serializable {
	
	private static final long serialVersionUID = -6778279467647796639L;
	private String content;
    private String positiveText;
    private String negativeText;
    private BaseAction positiveAction;
    private BaseAction negativeAction;
    private String title;
    
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPositiveText() {
		return positiveText;
	}
	public void setPositiveText(String positiveText) {
		this.positiveText = positiveText;
	}
	public String getNegativeText() {
		return negativeText;
	}
	public void setNegativeText(String negativeText) {
		this.negativeText = negativeText;
	}
	public BaseAction getPositiveAction() {
		return positiveAction;
	}
	public void setPositiveAction(BaseAction positiveAction) {
		this.positiveAction = positiveAction;
	}
	public BaseAction getNegativeAction() {
		return negativeAction;
	}
	public void setNegativeAction(BaseAction negativeAction) {
		this.negativeAction = negativeAction;
	}

	

    /**
     * No setter is shown, so this is read only after being filled by some other means.
     */
    private String message;

    public String getMessage() {
        return message;
    }
}
