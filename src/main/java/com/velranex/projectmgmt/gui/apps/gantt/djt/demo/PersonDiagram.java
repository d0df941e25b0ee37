/*
 * A named PersonDiagram is made draggable; the no-argument form keeps DjtDiagram's default.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.demo;

import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;

public class PersonDiagram extends DjtDiagram {

    public PersonDiagram(String name) {
        super(name);
        setDraggable(true);
    }

    public PersonDiagram() {}

}
