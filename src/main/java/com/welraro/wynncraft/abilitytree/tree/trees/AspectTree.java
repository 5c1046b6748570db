package com.welraro.wynncraft.abilitytree.tree.trees;

import com.welraro.util.exception.MissingApiDataException;
import com.welraro.wynncraft.abilitytree.aspect.data.Aspect;
import com.welraro.wynncraft.abilitytree.aspect.data.AspectDatabase;
import com.welraro.wynncraft.character.CharacterType;
import com.welraro.wynncraft.item.map.components.WynnRarity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AspectTree extends AbilityTree {
    /**
     * contains the currently equipped aspects and the database that these aspects are found in
     */
    protected final AspectProfile aspectProfile;

    /**
     * constructor that generates a default tree with the given class type, shorthand for {@link AbilityTree#AbilityTree(CharacterType)} with empty aspect
     * @see AbilityTree#AbilityTree(CharacterType)
     */
    public AspectTree(CharacterType characterType) throws MissingApiDataException {
        super(characterType);
        this.aspectProfile = emptyAspects(characterType);
    }
    
    /**
     * @see AbilityTree#AbilityTree(String, CharacterType) with empty aspect
     */
    protected AspectTree(String id, CharacterType characterType) throws MissingApiDataException {
        super(id, characterType);
        this.aspectProfile = emptyAspects(characterType);
    }
    
    /**
     * copies the given tree; its aspects are copied too if it is an AspectTree, otherwise the copy starts with no aspects
     *
     * @see AbilityTree#AbilityTree(AbilityTree)
     */
    protected AspectTree(AbilityTree abilityTree) throws MissingApiDataException {
        super(abilityTree);
        aspectProfile = emptyAspects(characterType);
        if (abilityTree instanceof AspectTree aspectTree) aspectProfile.aspects = aspectTree.aspectProfile.getAspects();
    }

    /**
     * constructor that generates a tree with its aspects populated from a list of aspect names, the call automatically queries {@link AspectDatabase} for the at-the-time active aspect name
     * @param aspects the list containing the names of the aspects, might be different from the aspects that the user gets
     */
    protected AspectTree(String id, CharacterType characterType, List<String> aspects) throws MissingApiDataException {
        super(id, characterType);
        this.aspectProfile = aspectsFromNames(characterType, aspects);
    }
    
    public AspectProfile getAspectProfile() {
        return aspectProfile;
    }
    
    /**
     * @return the internal names of the aspects in this tree.
     */
    public List<String> getAspectInternals() {
        return aspectProfile.getAspectInternals();
    }
    
    public AspectDatabase getAspectDatabase() {
        return aspectProfile.data;
    }
    
    @Override
    protected String getShareContent() {
        return super.getShareContent() + "!" +
               aspectProfile.getAspects().stream().map(aspect -> aspect.getId() + "").collect(Collectors.joining(","));
    }

    protected AspectProfile emptyAspects(CharacterType characterType) throws MissingApiDataException {
        return new AspectProfile(characterType);
    }

    protected AspectProfile aspectsFromIds(CharacterType characterType, List<Integer> ids) throws MissingApiDataException {
        AspectProfile aspects = new AspectProfile(characterType);
        aspects.populateFromId(ids);
        return aspects;
    }

    protected AspectProfile aspectsFromNames(CharacterType characterType, List<String> names) throws MissingApiDataException {
        AspectProfile aspects = new AspectProfile(characterType);
        aspects.populateFromNames(names);
        return aspects;
    }

    public class AspectProfile implements Cloneable {
        private final AspectDatabase data;
        private List<Aspect> aspects = new ArrayList<>();

        private AspectProfile(CharacterType characterType) throws MissingApiDataException {
            data = AspectDatabase.of(characterType);
            if (data == null) throw new MissingApiDataException("Aspect API data is missing, class=" + characterType);
        }
        public List<Aspect> getAspects() {
            return new ArrayList<>(aspects);
        }
        public List<String> getAspectInternals() {
            return aspects.stream().map(Aspect::getInternalName).toList();
        }
        public void populateFromId(List<Integer> ids) {
            for (int id : ids) add(data.getFromId(id));
        }
        public void populateFromNames(List<String> aspectsNames) {
            for (String aspectName : aspectsNames) add(data.get(aspectName));
        }

        public int size() {
            return aspects.size();
        }
        public boolean isEmpty() {
            return aspects.isEmpty();
        }
        public boolean isFull() {
            return aspects.size() >= 5;
        }
        public boolean isAddable(Aspect aspect) {
            return !isFull() && aspect != null && !isActive(aspect) && !(aspect.getRarity().equals(WynnRarity.MYTHIC) && hasActiveMythic());
        }
        public void add(Aspect aspect) {
            if (!isAddable(aspect)) return;
            aspects.add(aspect);
            onModify();
        }
        public void add(String aspectName) {
            Aspect aspect = data.get(aspectName); if (aspect != null) add(aspect);
        }
        public boolean isRemovable(Aspect aspect) {
            return isActive(aspect);
        }
        /**
         * @return the removed aspect
         */
        public Aspect remove(int i) {
            Aspect removed = aspects.remove(i); onModify(); return removed;
        }
        public void remove(Aspect aspect) {
            aspects.remove(aspect); onModify();
        }
        public boolean isActive(Aspect aspect) {
            return aspects.contains(aspect);
        }
        public boolean hasActiveMythic() {
            for (Aspect aspect : aspects) {
                if (aspect.getRarity().equals(WynnRarity.MYTHIC)) return true;
            }
            return false;
        }

        public boolean dataContainsName(String name) {
            return data.containsName(name);
        }

        /**
         * @return a copy of this profile with its own aspect list, the data field will copy the reference to its object instead of re-constructing it
         */
        @Override
        public AspectProfile clone() {
            try {
                AspectProfile clone = (AspectProfile) super.clone();
                clone.aspects = new ArrayList<>(aspects);
                return clone;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError();
            }
        }
    }
}
