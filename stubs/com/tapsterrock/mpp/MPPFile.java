/*
 * Stand-in for com.tapsterrock.mpp.MPPFile of the old MPXJ library
 * ("com.tapsterrock", no longer served by any registry). It holds only the
 * members VelraNex calls and hands the reading of the file on to
 * MPXJ 11 (net.sf.mpxj, on the classpath).
 */
package com.tapsterrock.mpp;

import java.io.File;

import com.tapsterrock.mpx.MPXFile;

import net.sf.mpxj.MPXJException;
import net.sf.mpxj.mpp.MPPReader;

/**
 * A Microsoft Project file in the binary MPP format.
 */
public class MPPFile extends MPXFile
{
   /**
    * Reads an MPP file.
    *
    * @param file the file
    * @throws MPXJException if the file cannot be read as MPP
    */
   public MPPFile(File file) throws MPXJException
   {
      // Failure surfaces as MPXJ 11's MPXJException, unlike the old library, whose MPPFile
      // constructor throws MPXException.
      super(new MPPReader().read(file));
   }
}
