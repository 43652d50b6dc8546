// Stand-in for PolyScope's HTML node view (Universal Robots' URCap host): a Swing panel built from a service's getHTML(),
// bound to the contribution's @Label/@Input/@Select fields and methods.
package com.ur.polyscope;

import com.ur.urcap.api.ui.annotation.Input;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.annotation.Select;
import com.ur.urcap.api.ui.component.InputButton;
import com.ur.urcap.api.ui.component.InputCheckBox;
import com.ur.urcap.api.ui.component.InputEvent;
import com.ur.urcap.api.ui.component.InputTextField;
import com.ur.urcap.api.ui.component.LabelComponent;
import com.ur.urcap.api.ui.component.SelectDropDownList;
import com.ur.urcap.api.ui.component.SelectEvent;

import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Elements read from the HTML: label and img (LabelComponent), input type text (InputTextField), checkbox
 * (InputCheckBox), button/submit and button (InputButton), select with its options (SelectDropDownList); p, tr, br,
 * div, li and headings start a new row; other text is shown as it is. A click gives ON_PRESSED, ON_RELEASED then
 * ON_CHANGE; a text field gives ON_CHANGE on Enter or when it loses focus changed; a check box ON_CHANGE.
 */
public class HostView {
    private static final Pattern TOKEN = Pattern.compile("<!--.*?-->|<(/?)(\\w+)([^>]*)>|([^<]+)", Pattern.DOTALL);
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>/]+))");
    private static final Set<String> ROWS = new TreeSet<String>(Arrays.asList("p", "tr", "br", "div", "li", "h1", "h2", "h3", "h4"));

    private final Object _contribution;
    private final JPanel _panel = new JPanel();
    private final Map<String, Object> _components = new HashMap<String, Object>();
    private final Map<String, JComponent> _swing = new HashMap<String, JComponent>();
    private final Map<String, Method> _handlers = new HashMap<String, Method>();
    private final Set<String> _missing = new TreeSet<String>();
    private JPanel _row;

    HostView(InputStream html, Object contribution) throws IOException {
        _contribution = contribution;
        _panel.setLayout(new BoxLayout(_panel, BoxLayout.Y_AXIS));
        newRow();
        if (html != null) {
            try {
                parse(new String(html.readAllBytes(), StandardCharsets.UTF_8));
            } finally {
                html.close();
            }
        }
        bind();
    }

    public JPanel getPanel() {
        return _panel;
    }

    /** The ids the contribution's annotations ask for that the view lacks (or holds as another kind of element). */
    public Set<String> getMissingIds() {
        return new TreeSet<String>(_missing);
    }

    public void press(String id) {
        fire(id, InputEvent.EventType.ON_PRESSED);
    }

    public void release(String id) {
        fire(id, InputEvent.EventType.ON_RELEASED);
    }

    public void click(String id) {
        press(id);
        release(id);
        fire(id, InputEvent.EventType.ON_CHANGE);
    }

    public void type(final String id, final String text) {
        PolyscopeHost.onEdt(() -> { ((JTextField) swing(id)).setText(text); return null; });
        fire(id, InputEvent.EventType.ON_CHANGE);
    }

    public void check(final String id, final boolean selected) {
        PolyscopeHost.onEdt(() -> { ((JCheckBox) swing(id)).setSelected(selected); return null; });
        fire(id, InputEvent.EventType.ON_CHANGE);
    }

    public void choose(final String id, final Object item) {
        PolyscopeHost.onEdt(() -> { ((DropDown) _components.get(id)).selectItem(item); return null; });
        select(id);
    }

    /** The text of a label, text field or button; the selected item of a drop-down (null when none). */
    public String getText(final String id) {
        return PolyscopeHost.onEdt(() -> {
            JComponent c = swing(id);
            if (c instanceof JComboBox) {
                Object item = ((JComboBox<?>) c).getSelectedItem();
                return item == null ? null : item.toString();
            }
            return c instanceof JLabel ? ((JLabel) c).getText() : c instanceof JTextField ? ((JTextField) c).getText()
                    : ((JButton) c).getText();
        });
    }

    public boolean isEnabled(String id) {
        return swing(id).isEnabled();
    }

    public boolean isSelected(String id) {
        return ((JCheckBox) swing(id)).isSelected();
    }

    /** The image a label shows, null when none. */
    public Image getImage(String id) {
        ImageIcon icon = (ImageIcon) ((JLabel) swing(id)).getIcon();
        return icon == null ? null : icon.getImage();
    }

    private JComponent swing(String id) {
        JComponent c = _swing.get(id);
        if (c == null) {
            throw new IllegalArgumentException("The view has no element " + id);
        }
        return c;
    }

    private void newRow() {
        _row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        _row.setAlignmentX(0f);
        _panel.add(_row);
    }

    private void parse(String html) {
        Matcher m = TOKEN.matcher(html);
        JComponent textTarget = null;
        JComboBox<Object> select = null;
        while (m.find()) {
            if (m.group(4) != null) {
                String text = m.group(4).replace("&nbsp;", " ").trim();
                if (text.isEmpty()) {
                    continue;
                }
                if (textTarget instanceof JLabel) {
                    ((JLabel) textTarget).setText(text);
                } else if (textTarget instanceof JButton) {
                    ((JButton) textTarget).setText(text);
                } else if (textTarget == select && select != null) {
                    select.addItem(text);
                } else {
                    _row.add(new JLabel(text));
                }
                continue;
            }
            if (m.group(2) == null) {
                continue;
            }
            String tag = m.group(2).toLowerCase();
            textTarget = tag.equals("option") ? select : null;
            if (m.group(1).equals("/")) {
                if (tag.equals("select")) {
                    select = null;
                }
                continue;
            }
            if (ROWS.contains(tag)) {
                newRow();
                continue;
            }
            Map<String, String> attributes = attributes(m.group(3));
            String id = attributes.get("id");
            String type = attributes.getOrDefault("type", "text").toLowerCase();
            JComponent c;
            Object component;
            if (tag.equals("label") || tag.equals("img")) {
                JLabel label = new JLabel();
                c = textTarget = label;
                component = new LabelImpl(label);
            } else if (tag.equals("button") || tag.equals("input") && (type.equals("button") || type.equals("submit"))) {
                JButton button = new JButton(attributes.getOrDefault("value", ""));
                c = textTarget = button;
                component = new ButtonImpl(button);
            } else if (tag.equals("input") && type.equals("checkbox")) {
                JCheckBox box = new JCheckBox();
                c = box;
                component = new CheckBoxImpl(box);
            } else if (tag.equals("input")) {
                JTextField field = new JTextField(attributes.getOrDefault("value", ""), 8);
                c = field;
                component = new TextFieldImpl(field);
            } else if (tag.equals("select")) {
                select = new JComboBox<Object>();
                c = select;
                component = new DropDown(select);
            } else {
                continue;
            }
            _row.add(c);
            if (id != null) {
                _components.put(id, component);
                _swing.put(id, c);
                listen(id, c);
            }
        }
    }

    private static Map<String, String> attributes(String text) {
        Map<String, String> attributes = new HashMap<String, String>();
        Matcher m = ATTRIBUTE.matcher(text);
        while (m.find()) {
            String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
            attributes.put(m.group(1).toLowerCase(), value);
        }
        return attributes;
    }

    private void listen(final String id, JComponent c) {
        if (c instanceof JButton) {
            c.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    fire(id, InputEvent.EventType.ON_PRESSED);
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    fire(id, InputEvent.EventType.ON_RELEASED);
                }
            });
            ((JButton) c).addActionListener(e -> fire(id, InputEvent.EventType.ON_CHANGE));
        } else if (c instanceof JCheckBox) {
            ((JCheckBox) c).addActionListener(e -> fire(id, InputEvent.EventType.ON_CHANGE));
        } else if (c instanceof JTextField) {
            final JTextField field = (JTextField) c;
            field.addActionListener(e -> fire(id, InputEvent.EventType.ON_CHANGE));
            field.addFocusListener(new FocusAdapter() {
                private String _before;

                @Override
                public void focusGained(FocusEvent e) {
                    _before = field.getText();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    if (!field.getText().equals(_before)) {
                        fire(id, InputEvent.EventType.ON_CHANGE);
                    }
                }
            });
        } else if (c instanceof JComboBox) {
            final DropDown dropDown = (DropDown) _components.get(id);
            ((JComboBox<?>) c).addActionListener(e -> {
                if (!dropDown._quiet) {
                    select(id);
                }
            });
        }
    }

    /** Sets the annotated fields to the view's components and records the annotated methods. */
    private void bind() {
        for (Class<?> type = _contribution.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                String id = id(field);
                if (id != null) {
                    Object component = _components.get(id);
                    if (component == null || !field.getType().isInstance(component)) {
                        _missing.add(id);
                        continue;
                    }
                    try {
                        field.setAccessible(true);
                        field.set(_contribution, component);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            for (Method method : type.getDeclaredMethods()) {
                String id = id(method);
                if (id != null) {
                    if (!_components.containsKey(id)) {
                        _missing.add(id);
                    }
                    method.setAccessible(true);
                    _handlers.putIfAbsent(id, method);
                }
            }
        }
    }

    private static String id(AccessibleObject element) {
        Label label = element.getAnnotation(Label.class);
        Input input = element.getAnnotation(Input.class);
        Select select = element.getAnnotation(Select.class);
        return label != null ? label.id() : input != null ? input.id() : select != null ? select.id() : null;
    }

    private void fire(String id, final InputEvent.EventType type) {
        deliver(id, (InputEvent) () -> type);
    }

    private void select(String id) {
        deliver(id, (SelectEvent) () -> SelectEvent.EventType.ON_SELECT);
    }

    private void deliver(String id, final Object event) {
        final Method handler = _handlers.get(id);
        if (handler == null) {
            return;
        }
        PolyscopeHost.onEdt(() -> {
            try {
                return handler.invoke(_contribution, event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
        });
    }

    private static final class LabelImpl implements LabelComponent {
        private final JLabel _label;

        LabelImpl(JLabel label) {
            _label = label;
        }

        public void setImage(Image image) {
            _label.setIcon(image == null ? null : new ImageIcon(image));
        }

        public void setText(String text) {
            _label.setText(text);
        }
    }

    private static final class ButtonImpl implements InputButton {
        private final JButton _button;

        ButtonImpl(JButton button) {
            _button = button;
        }

        public void setText(String text) {
            _button.setText(text);
        }
    }

    private static final class CheckBoxImpl implements InputCheckBox {
        private final JCheckBox _box;

        CheckBoxImpl(JCheckBox box) {
            _box = box;
        }

        public boolean isSelected() {
            return _box.isSelected();
        }

        public void setSelected(boolean selected) {
            _box.setSelected(selected);
        }
    }

    private static final class TextFieldImpl implements InputTextField {
        private final JTextField _field;

        TextFieldImpl(JTextField field) {
            _field = field;
        }

        public String getText() {
            return _field.getText();
        }

        public void setText(String text) {
            _field.setText(text);
        }

        public void setEnabled(boolean enabled) {
            _field.setEnabled(enabled);
        }
    }

    /** Changes made by the contribution deliver no SelectEvent; only the user's choices do. */
    private static final class DropDown implements SelectDropDownList {
        private final JComboBox<Object> _box;
        private boolean _quiet;

        DropDown(JComboBox<Object> box) {
            _box = box;
        }

        public Object getSelectedItem() {
            return _box.getSelectedItem();
        }

        public void selectItem(Object item) {
            quietly(() -> _box.setSelectedItem(item));
        }

        public void removeAllItems() {
            quietly(_box::removeAllItems);
        }

        public void addItem(Object item) {
            quietly(() -> _box.addItem(item));
        }

        private void quietly(Runnable change) {
            _quiet = true;
            try {
                change.run();
            } finally {
                _quiet = false;
            }
        }
    }
}
