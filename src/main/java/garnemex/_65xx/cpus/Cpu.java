/*
 * Holds a CPU's name and its mnemonic definitions, which can be set directly or merged from
 * several lists.
 */
package garnemex._65xx.cpus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cpu {
    
    public String name;
    public List<MnemonicDefinition> mnemonics;
    
    public Cpu(String name) {
        this.name = name;
    }

    public void setMnemonics(List<MnemonicDefinition> mnemonics) {
        this.mnemonics = mnemonics;
    }

    /**
     * Definitions are keyed by their full names string, so a later list replaces an earlier one
     * with the same string; the result's order follows the HashMap, not the input.
     */
    public void setMnemonics(List<MnemonicDefinition>... mnemonics) {

        // Use a map to merge mnemonics in case that some
        // mnemonics are defined multiple times
        Map<String, MnemonicDefinition> m = new HashMap<String, MnemonicDefinition>();
        for (List<MnemonicDefinition> a : mnemonics) {
            for (MnemonicDefinition d : a) {
                m.put(d.names, d);
            }
        }
        this.mnemonics = new ArrayList<MnemonicDefinition>(m.values());
    }
    
}
