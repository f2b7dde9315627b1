package com.obroro.todohotelcommons.model;

/**
 * Par de perfis: quem envia pode mandar mensagem a quem recebe.
 */
public class JMessageRestriction extends JBaseEntity {

    private JRole roleSend;
    private JRole roleReceive;

    public JRole getRoleSend() {
        return roleSend;
    }

    public void setRoleSend(JRole roleSend) {
        this.roleSend = roleSend;
    }

    public JRole getRoleReceive() {
        return roleReceive;
    }

    public void setRoleReceive(JRole roleReceive) {
        this.roleReceive = roleReceive;
    }
}
