package com.velranex.projectmgmt.gui.help;

/**
 * Provides a class to store the data on harvested documents.
 * 
 */
public class SearchResults {
    /**
     * Only name has a non-null default. path, contents, summary, title and Url stay null, and
     * length stays 0, until they are set.
     */
    String path=null;        // path to harvested document
    String name="No name.";        // name of document
    String contents=null;    // contents of document
    String summary=null;    // summary of document
    String title=null;        // title of document
    int length=0;            // length of document
    /**
     * The capitalised field name is reached through getUrl and setUrl. The path, name and length
     * accessors are package-private; the rest are public.
     */
    String Url=null;        // URL of HTML document for display.
    
    /**
     *All arguments are strings except length, which is an integer
     * ie. SearchResults dbresults = new SearchResults();
     *
     */
    
     /** Sets path to document
      * @param path is a string with path to document
      */
    void setPath(String path){
        // The value is stored as given; null is accepted.
        this.path = path;
    }
    
    /** Returns path to document
      * @return path is a string with path to document
      */
    String getPath(){
        return path;
    }
    
    													/** Sets doc name
                                                          * @param name is a string with name of document
                                                          */
    													void setName(String name){
                                                              // Passing null replaces the "No name." default,
                                                              // after which getName returns null.
                                                              this.name = name;
                                                          }
   
    													/** Returns doc name
                                                          * @return Name is a string with document name
                                                          */
    													String getName(){
                                                              return name;
                                                          }
   
    													/** Sets doc length
                                                          * @param length is an integer with length of document
                                                          */
    													void setLength(int length){
                                                              // Stored as given, with no check against the
                                                              // contents; zero and negative values are accepted.
                                                              this.length = length;
                                                          }
   
    													/** Returns doc length
                                                          * @return length is an integer with document length
                                                          */
    													int getLength(){
                                                              return length;
                                                          }
    
    													/**
                                                          * @return Returns the contents.
                                                          */
    													public String getContents() {
                                                              return contents;
                                                          }
    													/**
                                                          * @param contents The contents to set.
                                                          */
    													public void setContents(String contents) {
                                                              this.contents = contents;
                                                          }
    													/**
                                                          * @return Returns the summary.
                                                          */
    													public String getSummary() {
                                                              return summary;
                                                          }
    													/**
                                                          * @param summary The summary to set.
                                                          */
    													public void setSummary(String summary) {
                                                              this.summary = summary;
                                                          }
    													/**
                                                          * @return Returns the title.
                                                          */
    													public String getTitle() {
                                                              return title;
                                                          }
    													/**
                                                          * @param title The title to set.
                                                          */
    													public void setTitle(String title) {
                                                              this.title = title;
                                                          }
   
    													/**
    													 * Returns null until setUrl has been called.
    													 */
    													public String getUrl() {
                                                              return Url;
                                                          }
   
    													/**
    													 * The lowercase parameter url is assigned to the
    													 * field Url.
    													 */
    													public void setUrl(String url) {
                                                              this.Url = url;
                                                          }
}
