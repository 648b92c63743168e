/*
 * Pairs a comma-separated names string, also split into namesList, with an array of opcodes.
 */
package garnemex._65xx.cpus;

public class MnemonicDefinition {
    
    public MnemonicDefinition(String names, int[] opcodes) {
        this.names = names;
        this.opcodes = opcodes;
        this.namesList = names.split(",");
    }
    
    public String names;
    public String[] namesList;
    public int[] opcodes;
    
}
