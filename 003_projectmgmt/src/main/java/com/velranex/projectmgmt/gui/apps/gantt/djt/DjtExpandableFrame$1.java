package com.velranex.projectmgmt.gui.apps.gantt.djt;

class DjtExpandableFrame$1 implements java.awt.LayoutManager {
    private DjtComponent center;
    private DjtComponent top;
    private DjtComponent bottom;
    private final DjtExpandableFrame frame;
	public DjtExpandableFrame$1(DjtExpandableFrame parameter,DjtComponent topC, DjtComponent centerC, DjtComponent bottomC) {
		this.frame = parameter;
        top=topC;
        center=centerC;
        bottom=bottomC;
    }

    public void addLayoutComponent(String s, java.awt.Component component) {
    }

    public void removeLayoutComponent(java.awt.Component component) {
    }

    public java.awt.Dimension preferredLayoutSize(java.awt.Container container) {
        int w=0, h=0;
        java.awt.Component[] list=container.getComponents();
        if(list!=null) {
            for(int i=0; i<list.length; i++) {
                w=Math.max(w, list[i].getPreferredSize().width);
                h+=list[i].getPreferredSize().height;
            }
        }
        return(new java.awt.Dimension(w, h));
    }

    public java.awt.Dimension minimumLayoutSize(java.awt.Container container) {
        return(preferredLayoutSize(container));
    }

    public void layoutContainer(java.awt.Container container) {
        java.awt.Insets insets=container.getInsets();
        int top=insets.top;
        int left=insets.left;
        int right=insets.right;
        int bottom=insets.bottom;
        int width=container.getSize().width;
        int height=container.getSize().height;
        int yTop=0, yBottom=0;
        if(this.top.isVisible()) {
            yTop=this.top.getPreferredSize().height;
            this.top.setBounds(0, 0, width, yTop);
        }
        if(this.bottom.isVisible()) {
            yBottom=this.bottom.getPreferredSize().height;
            this.bottom.setBounds(left, height-bottom-yBottom, width-left-right-1,
                    yBottom);
        }
        if(this.center.isVisible()) {
            if(frame.getBottom()!=null) {
                this.center.setBounds(left, yTop+top, width-left-right-1, height-yTop-
                        yBottom-bottom-2*top-10);
            } else {
                this.center.setBounds(left, yTop+top, width-left-right-1, height-yTop-
                        yBottom-bottom-top);
            }
        }
    }
}
