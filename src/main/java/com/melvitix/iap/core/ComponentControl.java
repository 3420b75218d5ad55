/*
 * Builds one process-wide ComponentManager and fills it with the built-in row handlers, then hands
 * that registry out through getComponentManager. The instance is created on the first getInstance
 * call, and its constructor registers every handler before any caller can reach the manager.
 */
package com.melvitix.iap.core;

import com.melvitix.iap.component.AdvertisementComponent;
import com.melvitix.iap.component.ArticlesComponent;
import com.melvitix.iap.component.DividePartComponent;
import com.melvitix.iap.component.EmptyComponent;
import com.melvitix.iap.component.FooterComponent;
import com.melvitix.iap.component.HotProductComponent;
import com.melvitix.iap.component.ImageComponent;
import com.melvitix.iap.component.LeftIconComponent;
import com.melvitix.iap.component.LineChartComponent;
import com.melvitix.iap.component.ListMenuComponent;
import com.melvitix.iap.component.LogoutComponent;
import com.melvitix.iap.component.MenuIconComponent;
import com.melvitix.iap.component.MoreIconComponent;
import com.melvitix.iap.component.NewsComponent;
import com.melvitix.iap.component.NowordsMenuComponent;
import com.melvitix.iap.component.RichTextComponent;
import com.melvitix.iap.component.RightIconComponent;
import com.melvitix.iap.component.SeparatorComponent;
import com.melvitix.iap.component.SettingStyleComponent;
import com.melvitix.iap.component.UserDefinedComponent;

import java.io.Serializable;

public final class ComponentControl implements Serializable{
	/**
	 * Set by getInstance and shared afterwards; the constructor is private, so getInstance is the
	 * only way to obtain it.
	 */
	private static ComponentControl instance = null;
	private ComponentManager componentManager;


	public static ComponentControl getInstance() {
		if(instance == null) {
			synchronized(ComponentControl.class) {
				// The second check inside the lock stops a thread that waited on the lock from
				// building another instance.
				if(instance == null) {
					instance = new ComponentControl();
				}
			}
		}

		return instance;
	}

	private ComponentControl() {
		componentManager = new ComponentManager();
		// Must follow the assignment above, since registration writes into componentManager.
		registerComponents();
	}

	private void registerComponents() {

		// Footer and Empty go in first under their reserved keys -1 and -2, which lie outside the
		// non-negative positions used as view types.
		componentManager.addComponent(ComponentManager.InComponent.Footer.getValue(), new FooterComponent());
		componentManager.addComponent(ComponentManager.InComponent.Empty.getValue(), new EmptyComponent());

		// Each chained call takes the first free key, starting at the registry size. After the two
		// reserved entries the size is 2, so Articles lands on 2, Advertisement on 3, and so on up
		// to UserDefined on 19.
		componentManager.addComponent(new ArticlesComponent())
				.addComponent(new AdvertisementComponent())
				.addComponent(new LeftIconComponent())
				.addComponent(new RightIconComponent())
				.addComponent(new MoreIconComponent())
				.addComponent(new MenuIconComponent())
				.addComponent(new NowordsMenuComponent())
				.addComponent(new HotProductComponent())
				.addComponent(new SeparatorComponent())
				.addComponent(new SettingStyleComponent())
				.addComponent(new ImageComponent())
				.addComponent(new DividePartComponent())
				.addComponent(new ListMenuComponent())
				.addComponent(new RichTextComponent())
				.addComponent(new NewsComponent())
				.addComponent(new LineChartComponent())
				.addComponent(new LogoutComponent())
				.addComponent(new UserDefinedComponent());
	}

	public ComponentManager getComponentManager() {
		return componentManager;
	}
}
