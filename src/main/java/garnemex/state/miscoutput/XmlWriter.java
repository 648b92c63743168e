/*
 * Builds indented XML text in a buffer. A caller opens a start tag, adds attributes, closes the
 * start tag, adds content lines or nested elements, ends each element, and finally reads the text.
 * A stack of open tag names sets the indent depth and supplies the name that each end tag writes.
 */
package garnemex.state.miscoutput;

import java.util.Stack;

import garnemex.nonasm.tools.StringUtil;

/**
 * Class to handle the writing of proper formatted Xml
 *
 */
class XmlWriter
{
   private StringBuilder result = new StringBuilder();
   private Stack<String> tagStack = new Stack();
   private String[] indents;

   public XmlWriter()
   {
      String indent = "   ";
      int max = 10;
      String soFar = "";
      indents = new String[max];
      // Precomputes indents for depths 0 to 9, each three spaces deeper than the one before, so
      // index 2 holds six spaces.
      for(int i=0; i<max; i++)
      {
         indents[i] = soFar;
         soFar += indent;
      }
   }
   
   public String getResult()
   {
     if(tagStack.isEmpty() == false)
        throw new RuntimeException("All tags not closed!!");
     
      return result.toString();
   }
   
   public void addOpenStartTag(String name)
   {
       // The indent is taken before the push, so an element lines up with its parent's content.
       appendIndent();
       tagStack.push(name);
        append("<");
        append(name);
   }

    public void closeStartTag()
    {
        appendln(">");
    }


    /**
     * String values are quoted and escaped; the long overload quotes the number.
     */
    public void addArg(String argName, String value)
    {
        append(" " + argName + "=\"" +  StringUtil.escapeXml(value) + "\"");
    }


    public void addArg(String argName, long value)
    {
        append(" " + argName + "=\"" + value + "\"");
    }

    public void addEndTag()
    {
        // Popping first makes the end tag's indent match its start tag.
        String name = tagStack.pop();
        appendIndent();
        append("</");
        append(name);
        appendln(">");
    }

    public void addContentln(String content)
    {
        appendIndent();
        appendln(StringUtil.escapeXml(content));
    }
    
    public void addEmptyLine()
    {
       appendln();
    }
    
    private void appendln()
    {
       append("\n");
    }
    private void appendln(String s)
    {
        append(s);
        append("\n");
    }

    
    private void appendIndent()
    {
       int nestingLvl = tagStack.size();
       // Depths past 9 reuse the deepest indent.
       if(nestingLvl >= indents.length)
          nestingLvl = indents.length - 1;
       append(indents[nestingLvl]);
    }

    private void append(String s)
    {
        result.append(s);
    }


}
