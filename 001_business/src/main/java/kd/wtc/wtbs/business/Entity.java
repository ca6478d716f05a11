package kd.wtc.wtbs.business;

import java.io.Serializable;

/**
 * 实体基类，保存 ID 和编号；子类可以通过 {@link Builder} 装配。
 */
public class Entity implements IEntity, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String number;

    /**
     * Leaves id at 0 and number null until set; subclasses use it where the fields are filled
     * later.
     */
    protected Entity() {
    }

    public Entity(long id, String number) {
        this.id = id;
        this.number = number;
    }

    /**
     * Takes the id and number collected by the builder; the builder's own check() has already run
     * in build().
     */
    protected Entity(Builder<?, ?> builder) {
        this.id = builder.getId();
        this.number = builder.getNumber();
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getNumber() {
        return number;
    }

    /**
     * 实体构建器。E 是构建出的对象，B 是构建器自身（供链式调用返回）。
     */
    public abstract static class Builder<E, B extends Builder<E, B>> {

        private long id;

        private String number;

        protected Builder() {
        }

        /**
         * Lets a subclass builder start from an existing id and number, then override either
         * through id() or number().
         */
        protected Builder(long id, String number) {
            this.id = id;
            this.number = number;
        }

        public B id(long id) {
            this.id = id;
            return self();
        }

        public B number(String number) {
            this.number = number;
            return self();
        }

        public long getId() {
            return id;
        }

        public String getNumber() {
            return number;
        }

        /**
         * Returns this as B, so id() and number() chain into the subclass's own setters without a
         * cast.
         */
        protected abstract B self();

        /**
         * Creates E from the builder's state; in this class its only caller is build(), after
         * check().
         */
        protected abstract E building();

        /**
         * Validation hook run by build() before building(); the base class checks nothing.
         */
        protected void check() {
        }

        public E build() {
            check();
            return building();
        }
    }
}
