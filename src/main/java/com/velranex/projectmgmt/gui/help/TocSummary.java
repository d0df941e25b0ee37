package com.velranex.projectmgmt.gui.help;

/**
 * Provides a class to store the data on the TOC files.
 * 
 */
public class TocSummary {
    /**
     * All three fields start with placeholder text, so the getters return a non-null string unless
     * a setter was given null.
     */
    String tag="No tag.";
    String subject="No subject.";
    String summary="No summary.";
    
     /** Sets Tag
      * @param tag is a string
      */
    void setTag(String tag){
        // The setters store the value as given, with no trimming or null check, and overwrite the
        // placeholder.
        this.tag = tag;
    }
    
    /** Returns THe Tag
      * @return Tag is a string
      */
    String getTag(){
        // The accessors are package-private, so only classes in gui.help can read or set these
        // fields.
        return tag;
    }
    
													/** Sets Subject
                                                          * @param subject is a string with subject in TOC file
                                                          */
    													void setSubject(String subject){
                                                              this.subject = subject;
                                                          }
   
    													/** Returns Subject from TOC file
                                                          * @return Subject is a string with subject
                                                          */
    													String getSubject(){
                                                              return subject;
                                                          }
   
    													/** Sets Summary
                                                          * @param summary is a string with the summary
                                                          */
    													void setSummary(String summary){
                                                              this.summary = summary;
                                                          }
   
    													/** Returns Summary
                                                          * @return Summary is string with summary
                                                          */
    													String getSummary(){
                                                              return summary;
                                                          }
}
