package com.velranex.projectmgmt.util.prod;

//the product to be built is chosen by the superclass of this class
public class Current extends Pro{

}
