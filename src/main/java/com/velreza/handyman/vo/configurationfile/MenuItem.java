/*
 * Represents one main-menu entry as a name and an on/off flag, and turns that pair into a numeric
 * id through a fixed name table.
 */
package com.velreza.handyman.vo.configurationfile;

import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Root
@Convert(MenuItemConverter.class)
public class MenuItem {
    private String name;
    private boolean enabled;
    /**
     * Filled once in the static block and shared by all instances. Keys must match the element
     * names exactly, including letter case.
     */
    static final Map<String, Integer> nameMapping = new HashMap<String, Integer>();

    static {
        nameMapping.put("RushOrders", Integer.valueOf(0x1));
        nameMapping.put("MyTasks", Integer.valueOf(0x2));
        nameMapping.put("HoursCosts", Integer.valueOf(0x3));
        nameMapping.put("Material", Integer.valueOf(0x4));
        nameMapping.put("Documents", Integer.valueOf(0x5));
        nameMapping.put("Orders", Integer.valueOf(0x6));
        nameMapping.put("Customers", Integer.valueOf(0x7));
        nameMapping.put("Equipment", Integer.valueOf(0x8));
        nameMapping.put("Events", Integer.valueOf(0x9));
        nameMapping.put("Quotes", Integer.valueOf(0xa));
    }

    public MenuItem(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * For an enabled item the id is the table value, and for a disabled item it is that value plus
     * 1000. For example, Orders gives 6 when enabled and 1006 when disabled. A name missing from
     * the table makes get return null, and intValue then throws NullPointerException.
     */
    public int getId() {
        return (enabled == true) ? (nameMapping.get(name)).intValue() : (nameMapping.get(name)).intValue() + 1000;
    }
}
