/*
 * Serializable pairing of a User with its list of UserBind entries; the fixed serialVersionUID
 * keeps serialized forms readable while the class shape stays the same.
 */
package cn.jalmetia.qianqu.models;

import java.io.Serializable;
import java.util.ArrayList;

public class NewUser implements Serializable {

	private static final long serialVersionUID = 6589237100668151655L;

	private User user;
	private ArrayList<UserBind> userbinds;
	
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public ArrayList<UserBind> getUserbinds() {
		return userbinds;
	}
	public void setUserbinds(ArrayList<UserBind> userbinds) {
		this.userbinds = userbinds;
	}
}
