/*
 * Holds a numbered, named group of OperationMenu entries as an array and derives two views from it
 * by testing each entry's Url with Util.isEmpty: a reordered list, and a check that no entry has a
 * Url.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.utils.Util;

public class OperationMenuGroup {
	/**
	 * Group numbers 1 to 6, each distinct; MenuType defaults to 0, which matches none of them.
	 */
	public static final int MENU_GROUP_ORDER = 1;
	public static final int MENU_GROUP_DISTRIBUTION = 2;
	public static final int MENU_GROUP_CONTROL = 3;
	public static final int MENU_GROUP_VEHICLE = 4;
	public static final int MENU_GROUP_DRIVER = 5;
	public static final int MENU_GROUP_OFFICE = 6;
	
	// 组的内容
	private OperationMenu[] MenuContent;
	// 菜单组名称
	private String MenuName;
	// 菜单组编号
	private int MenuType;
	
	public OperationMenu[] getMenuContent() {
		return MenuContent;
	}
	
	/**
	 * Returns null, not an empty list, for a null or empty array. Otherwise it builds a new list
	 * with entries lacking a Url first and those with one after, each part keeping array order, so
	 * [A with Url, B without, C with] gives [B, A, C]. The array itself is not reordered, and a
	 * null element throws NullPointerException at getUrl.
	 */
	public List<OperationMenu> getListMenuContent() {
		if (MenuContent == null || MenuContent.length == 0) {
			return null;
		}
		List<OperationMenu> result = new ArrayList<OperationMenu>();
		List<OperationMenu> disableMenu = new ArrayList<OperationMenu>();
		List<OperationMenu> enableMenu = new ArrayList<OperationMenu>();
		
		for (OperationMenu operationMenu : MenuContent) {
			if (!Util.isEmpty(operationMenu.getUrl())) {
				enableMenu.add(operationMenu);
			} else {
				disableMenu.add(operationMenu);
			}
		}
		result.clear();
		result.addAll(disableMenu);
		result.addAll(enableMenu);
		return result;
	}
	
	public void setMenuContent(OperationMenu[] menuContent) {
		MenuContent = menuContent;
	}
	public int getMenuType() {
		return MenuType;
	}
	public void setMenuType(int menuType) {
		this.MenuType = menuType;
	}
	public String getMenuName() {
		return MenuName;
	}
	public void setMenuName(String menuName) {
		MenuName = menuName;
	}
	
	/**
	 * True for a null or empty group. Otherwise it returns false as soon as one entry has a
	 * Url, so it is true only when every entry lacks a Url.
	 */
	public boolean isAllDisable() {
		if (MenuContent == null || MenuContent.length == 0) {
			return true;
		}
		for (OperationMenu mMenu : MenuContent) {
			if (!Util.isEmpty(mMenu.getUrl())) {
				return false;
			}
		}
		return true;
	}
}
