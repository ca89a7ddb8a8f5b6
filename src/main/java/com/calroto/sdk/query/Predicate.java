package com.calroto.sdk.query;

/**
 * One condition of a messaging SDK query: a property compared with a value.
 */
public class Predicate {

    public enum Operator {
        EQUAL_TO
    }

    private final Enum<?> mProperty;
    private final Operator mOperator;
    private final Object mValue;

    /**
     * Any enum can serve as the property, for example Conversation.Property.PARTICIPANTS. EQUAL_TO
     * is the only operator.
     */
    public Predicate(Enum<?> property, Operator operator, Object value) {
        mProperty = property;
        mOperator = operator;
        mValue = value;
    }
}
