package com.lanvebex.CAAPortalBaseApps.CDPSelectUnder;

import java.awt.Choice;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Value component with help values: an editable text field, and
 * the choice bt of help values; picking a help value writes it into
 * the text field.
 **/
public class CdpHelpValueComponent extends Panel implements ItemListener
{
    private TextField text = new TextField(10);

    /**
     * Choice.select fires no ItemEvent, so itemStateChanged alone would miss a value picked in
     * code; this override keeps the text field in step.
     */
    public Choice bt = new Choice() {
        public void select(String str)
        {
            super.select(str);
            text.setText(str);
        }
    };

    public CdpHelpValueComponent()
    {
        setLayout(new GridLayout(2,1));
        text.setForeground(Color.black);
        text.setBackground(Color.white);
        bt.setForeground(Color.black);
        bt.addItemListener(this);
        super.add(text);
        super.add(bt);
    }

    public String getText()
    {
        return text.getText();
    }

    // Add a help value
    public void add(String value)
    {
        bt.add(value);
    }

    // Remove the help values
    public void removeAll()
    {
        bt.removeAll();
    }

    public void itemStateChanged(ItemEvent e)
    {
        text.setText(bt.getSelectedItem());
    }
}
