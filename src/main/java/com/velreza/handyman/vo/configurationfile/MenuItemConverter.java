/*
 * Maps a menu element's name and text to a MenuItem, and back again.
 */
package com.velreza.handyman.vo.configurationfile;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class MenuItemConverter implements Converter<MenuItem> {

    @Override
    public MenuItem read(final InputNode inputNode) throws Exception {
        // Boolean.valueOf gives true only for the text true in any letter case. Any other text, or
        // no text, gives false.
        return new MenuItem(inputNode.getName(), Boolean.valueOf(inputNode.getValue()));
    }

    @Override
    public void write(OutputNode outputNode, MenuItem menuItem) throws Exception {
        outputNode.setName(menuItem.getName());
        outputNode.setValue(menuItem.isEnabled() + "");
    }
}
