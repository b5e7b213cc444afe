/*
 * Applies a Person pushed from the server to the local person list, then posts a notification
 * aimed at the class named by the action and signals completion. The person's operation type,
 * compared against PersonManager.OperType ordinals, selects add, modify or delete through
 * PersonLoader, and each success calls PersonManager.notifyChanged. notifyFinished does not depend
 * on whether these loader calls succeed.
 */
package com.health.liaoyu.push;

import android.content.Context;

import com.health.liaoyu.accounts.PersonLoader;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.entity.Person;

import java.util.ArrayList;

public class PersonAction extends BaseAction{

	private static final long serialVersionUID = -693068319890835422L;

	public PersonAction(int type) {
		super(type);
	}

	@Override
	public void execute(final Context context) {
		super.setContext(context);
		this.syncPerson();
        // createTargetIntent reads the context, which is why setContext runs first.
        this.notifyWithActivity(this.createTargetIntent(),this.getNotifyMode(),this.getMessage());
        this.notifyFinished();
	}

	private void syncPerson() {
		final Person person = (Person)getPayload();
		// The comparison uses enum ordinals, so reordering OperType changes which operation a
		// pushed value selects; a type matching none of the three does nothing.
		if (person.getOperType() == PersonManager.OperType.OPER_ADD.ordinal()) {
			//新增
			PersonLoader.getInstance().addPerson(person, new PersonLoader.SaveCallback() {

				@Override
				public void onSuccess(ArrayList<String> containVIPs) {
					PersonManager.getInstance().notifyChanged();
				}

				@Override
				public void onError(BirthdayPlusException e) {

				}

				@Override
				public void onComplete() {

				}

			});
		}else if (person.getOperType() == PersonManager.OperType.OPER_MODIFY.ordinal()) {
			//更新
			PersonLoader.getInstance().updatePerson(person, new PersonLoader.PersonUpdateCallback() {
				@Override
				public void onSuccess() {
					PersonManager.getInstance().notifyChanged();
				}

				@Override
				public void onError(BirthdayPlusException e) {

				}

				@Override
				public void onComplete() {

				}
			});
		}else if (person.getOperType() == PersonManager.OperType.OPER_DELETE.ordinal()) {
			//删除
			PersonLoader.getInstance().deletePerson(person, "",new PersonLoader.DeleteCallback() {
				@Override
				public void onSuccess() {
					PersonManager.getInstance().notifyChanged();
				}

				@Override
				public void onError(BirthdayPlusException e) {

				}

				@Override
				public void onComplete() {

				}
			});
		}
	}

}
